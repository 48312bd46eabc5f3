package syrenia.competitive;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * com's card adapter with the members CompetitiveFragment calls: cards of their own height, the
 * cover as wide as the given width.
 */
public class CompetitiveAdapter extends com.syrenia.linking.competitive.CompetitiveAdapter {

    public CompetitiveAdapter(Activity activity, Cursor c, int flags, int width) {
        super(activity, c, flags, ViewGroup.LayoutParams.WRAP_CONTENT, width);
    }

    public void setCursor(Cursor cursor) {
        closeCursor(cursor);
    }

    /**
     * While no card is there the progress bar shows when online and the error text (tap to retry)
     * when offline; once cards are there both go.
     */
    public void setLoadState(TextView errorView, ContentLoadingProgressBar progressBar, boolean online) {
        boolean empty = getItemCount() == 0;
        errorView.setVisibility(empty && !online ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(empty && online ? View.VISIBLE : View.GONE);
    }
}
