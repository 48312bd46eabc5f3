package syrenia.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The node before could not be had: the pull-to-refresh ends and may be tried again. */
public class NextNodeErrorListener implements Response.ErrorListener {
    private final ReaderActivity activity;

    public NextNodeErrorListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.canLoadNext = true;
        activity.readRefresh.setRefreshing(false);
        activity.adapter.notifyDataSetChanged();
    }
}
