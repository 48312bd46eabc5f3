/*
 * Screen callbacks that the login presenter drives: field messages, toasts, hiding the progress,
 * and closing or switching the page after success.
 */
package syrenia.MyLogin;

import android.content.Context;

public interface LoginView {
    void showError(int errorType);

    void showToast(Context context, String msg, int duration);

    void finishPage();

    void hideProgress();

    void showUserNameEmpty();

    void showPasswordEmpty();

    void onRegisterSuccess();

    void showUserNameTooShort();

    void showPasswordTooShort();

    void showPasswordMismatch();
}
