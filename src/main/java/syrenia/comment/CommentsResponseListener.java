/*
 * Turns a comments answer into maps in fragment.commentList. addComments is static and only
 * appends, so onResponse clears the list and resets pageNumber to 1 first, which makes a first
 * page replace what was shown. Its return value becomes canLoadMore, which gates
 * CommentScrollListener's next-page loads.
 */
package syrenia.comment;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The first page of comments replaces the list; the header shows their number (com parseComments). */
public class CommentsResponseListener implements Response.Listener<JSONObject> {
    private final CommentFragment fragment;

    public CommentsResponseListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    /** Adds the comments of an answer; returns whether the server has a next page. */
    static boolean addComments(CommentFragment fragment, JSONObject response) {
        JSONObject msg = response.optJSONObject("msg");
        JSONArray note = msg == null ? null : msg.optJSONArray("note");
        // A missing msg or note adds nothing. Each comment keeps the listed fields as strings,
        // with "" for a missing one; child stays a JSONArray, empty when absent.
        for (int i = 0; note != null && i < note.length(); i++) {
            JSONObject c = note.optJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            for (String key : new String[]{"user", "nickname", "note", "group_id", "book_key", "list", "key_id", "time", "img"}) {
                map.put(key, c.optString(key));
            }
            map.put("child", c.optJSONArray("child") == null ? new JSONArray() : c.optJSONArray("child"));
            fragment.commentList.add(map);
        }
        if (msg != null && msg.optJSONObject("page") != null) {
            // comment_num becomes the page's max_place as text, or "0" when that field is missing.
            fragment.shareParams.put("comment_num", String.valueOf(msg.optJSONObject("page").optInt("max_place")));
        }
        // For example, a page of {"page_next":2} gives true; a page_next of 0, a missing page_next
        // or no page object gives false.
        return msg != null && msg.optJSONObject("page") != null && msg.optJSONObject("page").optInt("page_next") > 0;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.commentList.clear();
        fragment.pageNumber = 1;
        fragment.canLoadMore = addComments(fragment, response);
        // Footer state 3 is set only on this success path, after the list is rebuilt.
        fragment.adapter.setViewState(3);
        fragment.adapter.notifyDataSetChanged();
    }
}
