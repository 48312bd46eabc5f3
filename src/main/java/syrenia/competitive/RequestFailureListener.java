package syrenia.competitive;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed load stops the refresh and shows the load state.
 */
class RequestFailureListener implements Response.ErrorListener {
    private final CompetitiveFragment fragment;

    RequestFailureListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.mSwipRefresh != null) {
            fragment.mSwipRefresh.setRefreshing(false);
            fragment.handler.post(fragment.errorTask);
        }
    }
}
