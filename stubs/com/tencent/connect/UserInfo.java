// Stand-in for the Tencent QQ sign-in service, not the real SDK: answers the stand-in account's
// profile on the main looper, its picture on the server root of the system property linking.server.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("nickname", "QQ User")
                    .put("figureurl_qq_2", System.getProperty("linking.server", "http://127.0.0.1/") + "qq/figure.png");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }
}
