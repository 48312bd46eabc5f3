package com.syrenia.linking.component;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the app: a new message replaces the one on screen.
 */
public class CustomToast {
    private static Toast toast;

    public static void showToast(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
