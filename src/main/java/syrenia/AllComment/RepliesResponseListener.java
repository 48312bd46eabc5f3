/*
 * Turns a replies answer into maps in the fragment's comments list. The static addReplies does the
 * parsing and is shared with MoreRepliesResponseListener, which appends. onResponse clears the
 * list first, resets pageCount and reads the total that ScrollListener compares with the list
 * size.
 */
package syrenia.AllComment;

import com.android.volley.Response;
import com.syrenia.linking.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The first page of replies replaces the list; the header shows their number (com onDetailLoaded). */
public class RepliesResponseListener implements Response.Listener<JSONObject> {
    private final ChildCommentFragment fragment;

    public RepliesResponseListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    /** Adds the replies of an answer to the list; returns how many there were. */
    static int addReplies(ChildCommentFragment fragment, JSONObject response) {
        // A missing msg or note array counts as zero replies, and the adapter is still notified.
        JSONObject msg = response.optJSONObject("msg");
        JSONArray note = msg == null ? null : msg.optJSONArray("note");
        for (int i = 0; note != null && i < note.length(); i++) {
            JSONObject c = note.optJSONObject(i);
            Map<String, Object> reply = new HashMap<>();
            // Each reply keeps exactly these eight keys as strings, and optString gives an empty
            // string for an absent key.
            for (String key : new String[]{"nickname", "note", "time", "img", "target", "target_nickname", "key_id", "user"}) {
                reply.put(key, c.optString(key));
            }
            fragment.comments.add(reply);
        }
        fragment.commentAdapter.notifyDataSetChanged();
        return note == null ? 0 : note.length();
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.comments.clear();
        addReplies(fragment, response);
        // Set after parsing, so the first page counts as one even when it is empty.
        fragment.pageCount = 1;
        JSONObject msg = response.optJSONObject("msg");
        fragment.totalCount = msg == null ? 0 : msg.optJSONObject("page").optInt("max_place");
        if (fragment.isAdded()) {
            fragment.commentNum.setText(fragment.getString(R.string.comment) + "(" + fragment.totalCount + ")");
        }
    }
}
