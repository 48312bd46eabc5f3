/*
 * Runs a two-tab login and sign-up screen and serves as the LoginView for a LoginPresenterImpl.
 * onCreate inflates the layout, finds the views and creates the presenter, then attaches the tab
 * and submit listeners. The view methods let a presenter flag field errors, swap the submit button
 * for the progress bar and back, show toasts or close the screen. isLoginMode and the retype
 * field's visibility together record which mode the form is in.
 */
package syrenia.MyLogin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrenia.linking.R;

import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.component.CustomToast;

public class LoginAndSignUpActivity extends FitActivity implements LoginView {

    EditText userNameEt;
    EditText passwordEt;
    EditText repeatPasswordEt;
    Button submitBtn;
    TextInputLayout retypeLayout;
    ContentLoadingProgressBar progressBar;

    private TabLayout tabLayout;
    boolean isLoginMode = true;

    LoginPresenter presenter;
    private android.widget.Toast toast;

    /**
     * ResultHandler receives this activity; onRegisterSuccess posts message 1 to it.
     */
    private Handler handler = new ResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        initViews();
        bindListeners();
    }

    private void initViews() {
        presenter = new LoginPresenterImpl(this, this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        retypeLayout = (TextInputLayout) findViewById(R.id.input_retype);

        tabLayout.addTab(tabLayout.newTab().setText("登录"));
        tabLayout.addTab(tabLayout.newTab().setText("注册"));

        submitBtn = (Button) findViewById(R.id.submit_btn);
        userNameEt = (EditText) findViewById(R.id.et_userName);
        passwordEt = (EditText) findViewById(R.id.et_password);
        repeatPasswordEt = (EditText) findViewById(R.id.et_repeatPassword);

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress);
    }


    private void bindListeners() {
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
        submitBtn.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Unlike hideProgress, this uses ContentLoadingProgressBar.hide, which can keep a bar that
     * only just appeared on screen briefly, while the button returns at once.
     */
    private void resetSubmit() {
        progressBar.hide();
        submitBtn.setVisibility(View.VISIBLE);
    }
    @Override
    public void showError(int errorType) {
        // Code 1 marks the password field, 3 marks the user name as missing, 2 shows a toast and 4
        // marks the user name as taken. Any other code changes nothing, so the button stays hidden
        // if progress was showing.
        if (errorType == 1) {
            passwordEt.setError(getString(R.string.error_password));
            resetSubmit();
        } else if (errorType == 3) {
            userNameEt.setError(getString(R.string.user_no_exsit));
            resetSubmit();
        } else if (errorType == 2) {
            CustomToast.showToast(LoginAndSignUpActivity.this, getText(R.string.limit_regi_num).toString(), Toast.LENGTH_SHORT);
            resetSubmit();
        } else if (errorType == 4) {
            userNameEt.setError(getString(R.string.user_exsit));
            resetSubmit();
        }
    }

    @Override
    public void showToast(Context context, String msg, int duration) {
        // A single Toast is created lazily and reused, so a new message replaces the text on
        // screen instead of queueing another toast. The context from the first call is the one
        // kept.
        if (toast == null) {
            toast = android.widget.Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }


    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
    }


    @Override
    public void showUserNameEmpty() {
        userNameEt.setError(getString(R.string.user_name_cant_empty));
    }

    @Override
    public void showPasswordEmpty() {
        passwordEt.setError(getString(R.string.password_cant_empty));
    }

    @Override
    public void onRegisterSuccess() {
        // Puts the form back into login mode by hiding the retype field and restoring the button,
        // and the handler receives message 1 one second later.
        retypeLayout.setVisibility(View.GONE);
        isLoginMode = true;
        submitBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(1, 1000);

    }

    @Override
    public void showUserNameTooShort() {
        userNameEt.setError(getString(R.string.username_cant_less_3));
    }

    @Override
    public void showPasswordTooShort() {
        passwordEt.setError(getString(R.string.password_cant_less_6));
    }

    @Override
    public void showPasswordMismatch() {
        repeatPasswordEt.setError(getString(R.string.input_is_diff));
    }

    public void showProgress() {
        Log.d("login", "showprogress");
        // INVISIBLE instead of GONE keeps the button's space, so the layout does not shift when
        // the progress bar takes its place.
        submitBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
