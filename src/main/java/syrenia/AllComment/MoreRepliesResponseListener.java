/*
 * Success callback for a later page of replies: it appends through
 * RepliesResponseListener.addReplies and reopens paging.
 */
package syrenia.AllComment;

import com.android.volley.Response;

import org.json.JSONObject;

/** A further page of replies goes under the others (com onReplyListLoaded). */
public class MoreRepliesResponseListener implements Response.Listener<JSONObject> {
    private final ChildCommentFragment fragment;

    public MoreRepliesResponseListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.canLoadMore = true;
        // Only a page that brought replies counts, so an empty page leaves pageCount as is and is
        // asked for again.
        if (RepliesResponseListener.addReplies(fragment, response) > 0) {
            fragment.pageCount++;
        }
    }
}
