/*
 * Snackbar action that opens the system data roaming settings. A device without that screen throws
 * ActivityNotFoundException, which is caught and printed so the reader stays open.
 */
package syrenia.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** The error snackbar's "settings" action opens the network settings (as com MyApp.showRoamingSnackbar). */
public class ErrorSnackbarListener implements View.OnClickListener {
    private final ReaderActivity activity;

    public ErrorSnackbarListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
