/*
 * Volley success callback for a refresh. On a good answer it first calls refreshData() and then
 * hands the same answer to LoadSuccessListener, which inserts and shows the books.
 */
package syrenia.competitive;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fresh first page replaces the cached table.
 */
class RequestSuccessListener implements Response.Listener<String> {
    private final CompetitiveFragment fragment;

    RequestSuccessListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The same two conditions are checked again by LoadSuccessListener. refreshData runs
            // only when both hold here.
            if (new JSONObject(response).getString("error").equals("0") && fragment.database.isOpen()) {
                fragment.refreshData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even when the check above fails or throws, so the refresh still ends and a
        // task is posted.
        new LoadSuccessListener(fragment).onResponse(response);
    }
}
