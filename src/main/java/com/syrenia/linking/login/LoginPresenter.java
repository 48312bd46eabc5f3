/*
 * Entry point LoginActivity calls with the typed username and password.
 */
package com.syrenia.linking.login;

public interface LoginPresenter {
    void login(String username, String password);
}
