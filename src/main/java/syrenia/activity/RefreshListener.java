/*
 * Decides what a pull-to-refresh does, using the first shown node's place from
 * NodeResponseListener.firstPlace.
 */
package syrenia.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** Pull-to-refresh loads the node before the first one, unless that is the first (com onPullRefresh). */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ReaderActivity activity;

    public RefreshListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        int place = NodeResponseListener.firstPlace(activity);
        // A request is sent only above place 1 and only while no previous load is running; the
        // spinner then stays until the answer's listener clears it. Otherwise the spinner stops at
        // once, and only place exactly 1 brings the toast.
        if (place > 1 && activity.canLoadPrevious) {
            activity.requestPreviousNode();
        } else {
            activity.readRefresh.setRefreshing(false);
            if (place == 1) {
                CustomToast.showToast(activity, activity.getString(R.string.is_first_code), Toast.LENGTH_SHORT);
            }
        }
    }
}
