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
     * A load has ended: the progress bar goes, and while no card is there the error text (tap to
     * retry) shows, its words telling no network from a failed load as com's empty view does.
     */
    public void setLoadState(TextView errorView, ContentLoadingProgressBar progressBar, boolean online) {
        errorView.setText(online ? "连接出错了，刷新试试" : "请连上网络试试吧");
        errorView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
