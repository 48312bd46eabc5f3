package syrenia.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Nothing is stored; the id is asked for again at the next start. */
public class UserIdErrorListener implements Response.ErrorListener {
    private SartFragment fragment;

    public UserIdErrorListener(SartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("trace", "visitor id: " + error);
    }
}
