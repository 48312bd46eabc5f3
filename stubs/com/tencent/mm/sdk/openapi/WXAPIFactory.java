// Stand-in for the WeChat open SDK (sign-in and sharing service), not the real SDK: a sign-in
// request is granted at once for a local stand-in account; the answer, with a new code (the account's
// id, a dot and a one-time part, which the server stand-in reads), goes to the
// app's <package>.wxapi.WXEntryActivity as WeChat's does, and handleIntent hands it to the handler.
// Shares are only logged, with the size of their thumbnail.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class WXAPIFactory {
    /** The stand-in WeChat account's id. */
    static final String ACCOUNT = "wx_local_user";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WXAPI", "sendReq " + req.getClass().getName() + (req instanceof SendMessageToWX.Req
                        ? " thumb " + ((SendMessageToWX.Req) req).message.thumbData.length + " bytes" : ""));
                if (!(req instanceof SendAuth.Req)) return true;
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("wx_auth_code", ACCOUNT + "." + UUID.randomUUID().toString().replace("-", ""))
                        .putExtra("wx_auth_state", ((SendAuth.Req) req).state));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_auth_code")) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("wx_auth_code");
                resp.state = intent.getStringExtra("wx_auth_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
