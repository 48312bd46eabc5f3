package com.syrenia.linking.component;

import android.app.Activity;
import android.support.design.widget.Snackbar;

/**
 * Hint bar at the bottom of an activity; the reader only dismisses it when its bars come back.
 */
public class BottomSnackBar {
    private Snackbar snackbar;

    public BottomSnackBar(Activity activity) {
    }

    public void dismiss() {
        if (snackbar != null) snackbar.dismiss();
    }
}
