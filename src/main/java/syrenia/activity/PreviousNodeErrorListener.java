package syrenia.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The node before could not be had: the pull-to-refresh ends and may be tried again. */
public class PreviousNodeErrorListener implements Response.ErrorListener {
    private final ReaderActivity activity;

    public PreviousNodeErrorListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.canLoadPrevious = true;
        activity.readRefresh.setRefreshing(false);
        activity.adapter.notifyDataSetChanged();
    }
}
