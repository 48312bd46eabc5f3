package syrenia.MyLogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1, sent a second after a registration (which signs the new user in), closes the page. */
public class ResultHandler extends Handler {
    private LoginAndSignUpActivity activity;

    public ResultHandler(LoginAndSignUpActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.finishPage();
        }
    }
}
