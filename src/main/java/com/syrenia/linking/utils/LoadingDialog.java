/*
 * Wraps a ProgressDialog with a loading message; createDialog must run before showDialog or
 * dismissDialog, which use the dialog it builds.
 */
package com.syrenia.linking.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class LoadingDialog {

    private ProgressDialog dialog;
    private Context context;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void createDialog() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
    }


    public void showDialog() {

        dialog.show();

        Handler handler = new Handler();
        // The dialog closes itself after 4 seconds if it is still showing, even when dismissDialog
        // is never called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 4000);
    }

    public void dismissDialog() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
