/*
 * Volley success callback for a further comment page. It counts the page, appends its comments and
 * redraws the list.
 */
package syrenia.comment;

import com.android.volley.Response;

import org.json.JSONObject;

/** A further page of comments goes under the others (com parseMoreComments). */
public class MoreCommentsResponseListener implements Response.Listener<JSONObject> {
    private final CommentFragment fragment;

    public MoreCommentsResponseListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The page is counted only here, on success, so after a failure the retry asks for the
        // same page number.
        fragment.pageNumber++;
        // The value that addComments returns decides whether another page may be requested.
        fragment.canLoadMore = CommentsResponseListener.addComments(fragment, response);
        fragment.adapter.setViewState(3);
        fragment.adapter.notifyDataSetChanged();
    }
}
