/*
 * Runs on the Looper of the thread that builds it. A message whose what is 1 stops the
 * pull-to-refresh spinner; other codes are ignored, and so is a null refresh layout.
 */
package syrenia.activity;

import android.os.Handler;
import android.os.Message;

/** Message 1 closes the pull-to-refresh spinner. */
public class ReaderHandler extends Handler {
    private final ReaderActivity activity;

    public ReaderHandler(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.readRefresh != null) {
            activity.readRefresh.setRefreshing(false);
        }
    }
}
