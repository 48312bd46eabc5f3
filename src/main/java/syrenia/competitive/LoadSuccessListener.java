/*
 * Volley success callback for the card list. It parses the answer, inserts each book into the
 * competitiveDbName table, reads the whole table back into the fragment's shared cursor and gives
 * that cursor to the adapter. It then stops the refresh and posts successTask.
 */
package syrenia.competitive;

import android.content.ContentValues;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the answer's books (error "0", msg[]) to the cached table and shows the table, while the
 * view's cache is open.
 */
class LoadSuccessListener implements Response.Listener<String> {
    private final CompetitiveFragment fragment;

    LoadSuccessListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Nothing is written unless error is "0" and the database is still open; a closed
            // database skips the whole block.
            if (json.getString("error").equals("0") && fragment.database.isOpen()) {
                JSONArray books = json.getJSONArray("msg");
                for (int i = 0; i < books.length(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    for (String key : new String[]{"book_name", "book_img", "synopsis", "key_id", "author", "acclaim",
                            "user_acclaim", "price", "visit", "comment"}) {
                        // getString throws if a book lacks any of these ten keys. The exception
                        // ends the loop, and rows inserted before it stay in the table, but the
                        // re-query and the adapter update are skipped.
                        values.put(key, book.getString(key));
                    }
                    fragment.database.insert("competitiveDbName", null, values);
                }
                // The whole table is read back, so rows left from earlier loads show alongside the
                // new ones.
                fragment.cursor = fragment.database.query("competitiveDbName", null, null, null, null, null, null);
                fragment.adapter.setCursor(fragment.cursor);
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and control still reaches the refresh handling
            // below.
            e.printStackTrace();
        }
        // This runs after a parse failure as well, so the spinner stops whenever the layout
        // exists. successTask is posted even when nothing was inserted.
        if (fragment.mSwipRefresh != null) {
            fragment.mSwipRefresh.setRefreshing(false);
            fragment.handler.post(fragment.successTask);
        }
    }
}
