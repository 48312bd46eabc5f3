package syrenia.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** The reading state could not be had: the error text (tap to retry) and the settings snackbar. */
public class FavoriteErrorListener implements Response.ErrorListener {
    private final ReaderActivity activity;

    public FavoriteErrorListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.mProgressBar.setVisibility(View.GONE);
        activity.errorConnectionTv.setVisibility(View.VISIBLE);
        activity.showSnakbar(activity.rootCoor);
    }
}
