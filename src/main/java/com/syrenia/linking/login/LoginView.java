/*
 * Callbacks through which the presenter reports field errors or a successful login.
 */
package com.syrenia.linking.login;

public interface LoginView {
    void showError(int errorField, String message);
    void onLoginSuccess();
}
