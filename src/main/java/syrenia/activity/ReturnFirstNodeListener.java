package syrenia.activity;

import android.view.View;

/** The read-to-end snackbar's action: back to the first node shown. */
public class ReturnFirstNodeListener implements View.OnClickListener {
    private final ReaderActivity activity;

    public ReturnFirstNodeListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.layoutManager.scrollToPositionWithOffset(0, 0);
    }
}
