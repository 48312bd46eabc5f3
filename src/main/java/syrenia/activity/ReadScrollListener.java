package syrenia.activity;

import android.support.v7.widget.RecyclerView;

/** Scrolling up at the first node loads the node before it (com's reader scroll listener). */
public class ReadScrollListener extends RecyclerView.OnScrollListener {
    private final ReaderActivity activity;

    public ReadScrollListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0 && activity.canLoadPrevious && activity.layoutManager.findFirstVisibleItemPosition() == 0
                && NodeResponseListener.firstPlace(activity) > 1) {
            activity.requestPreviousNode();
        }
    }
}
