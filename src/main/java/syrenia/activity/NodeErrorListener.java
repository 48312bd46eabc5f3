package syrenia.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A node failed to load: the footer shows the load error and a snackbar offers the settings. */
public class NodeErrorListener implements Response.ErrorListener {
    private final ReaderActivity activity;

    public NodeErrorListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.adapter.setState(3);
        activity.showSnakbar(activity.rootCoor);
    }
}
