/*
 * Parses the book-details answer into the fragment's fields and rebuilds the share parameters from
 * them. It then refreshes header row 0 and passes title, cover and key to the host listener.
 * showBook is static and takes the key as a parameter; onResponse passes in the fragment's current
 * keyId.
 */
package syrenia.comment;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** The book's details fill the header and the share values; the host shows title and cover (com parseBookInfo). */
public class BookInfoResponseListener implements Response.Listener<String> {
    private final CommentFragment fragment;

    public BookInfoResponseListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    static void showBook(CommentFragment fragment, String response, String key) {
        try {
            JSONObject msg = new JSONObject(response).getJSONObject("msg");
            fragment.keyId = key;
            fragment.bookName = msg.getString("book_name");
            fragment.bookImage = msg.getString("book_img");
            // These fields use getString, so a missing one throws and skips everything after it,
            // while fields already set keep their new values. author_icon is optional and becomes
            // "" when absent.
            fragment.author = msg.getString("author");
            fragment.visitCount = msg.getString("visit");
            fragment.synopsis = msg.getString("synopsis");
            fragment.authorIcon = msg.optString("author_icon");
            fragment.putShareParams();
            // Written after putShareParams so that this value is the one left in the map. A
            // missing label gives "0".
            fragment.shareParams.put("classification", msg.optString("label_book_list", "0"));
            if (fragment.adapter != null) fragment.adapter.notifyItemChanged(0);
            if (fragment.listener != null) fragment.listener.setBookInfo(fragment.bookName, fragment.bookImage, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        showBook(fragment, response, fragment.keyId);
    }
}
