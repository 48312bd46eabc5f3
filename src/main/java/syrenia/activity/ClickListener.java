/*
 * Click handler shared by the reader's retry text and its up, down and night-mode buttons. The
 * retry text reloads the reading state and returns early, and every other click first hides a
 * visible toolbar. Up and down move one item at a time, and at the ends they load the earlier node
 * or say why nothing moved.
 */
package syrenia.activity;

import android.view.View;
import android.widget.Toast;

import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/**
 * The up and down buttons move a node at a time (up past the first loads the one before), the
 * night button switches the mode, the error text loads the reading state again (com PointClickListener).
 */
public class ClickListener implements View.OnClickListener {
    private final ReaderActivity activity;

    public ClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_load_error) {
            v.setVisibility(View.GONE);
            activity.mProgressBar.setVisibility(View.VISIBLE);
            activity.loadFavorite();
            return;
        }
        if (activity.toolbarVisible) {
            activity.setViewIsGone(activity.toolbar);
        }
        int size = activity.nodeList.size();
        switch (v.getId()) {
            case R.id.point_up:
                int first = activity.layoutManager.findFirstVisibleItemPosition();
                // The item before the first visible one is placed 500 pixels from the top.
                if (first > 0) {
                    activity.layoutManager.scrollToPositionWithOffset(first - 1, 500);
                } else if (NodeResponseListener.firstPlace(activity) > 1) {
                    if (activity.canLoadPrevious) {
                        activity.readRefresh.setRefreshing(true);
                        activity.requestPreviousNode();
                    }
                } else {
                    activity.layoutManager.scrollToPosition(0);
                    CustomToast.showToast(activity, activity.getString(R.string.is_first_code), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.point_down:
                int last = activity.layoutManager.findLastVisibleItemPosition();
                // Example: with 5 nodes and the last visible at 3, the list scrolls to 4. Only
                // when the last item is visible do the end checks run.
                if (last < size - 1) {
                    activity.layoutManager.scrollToPositionWithOffset(last + 1, 500);
                } else if (size > 0 && NodeResponseListener.isEnd(activity.nodeList.get(size - 1))) {
                    CustomToast.showToast(activity, activity.getString(R.string.last_node), Toast.LENGTH_SHORT);
                } else if (size > 0) {
                    CustomToast.showToast(activity, activity.getString(R.string.select_branch), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.fab_night_mode:
                activity.toggleNightMode();
                break;
            default:
                break;
        }
    }
}
