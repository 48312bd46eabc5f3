/*
 * Submit-button handler that reads the fields, shows the progress and calls login or register
 * depending on the current tab.
 */
package syrenia.MyLogin;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    private LoginAndSignUpActivity activity;

    public SubmitClickListener(LoginAndSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String userName = activity.userNameEt.getText().toString();
        String password = activity.passwordEt.getText().toString();
        // Shown before validation, and the presenter hides it again when a check fails.
        activity.showProgress();
        if (activity.isLoginMode) {
            activity.presenter.login(userName, password);
        } else {
            activity.presenter.register(userName, password, activity.repeatPasswordEt.getText().toString());
        }
    }
}
