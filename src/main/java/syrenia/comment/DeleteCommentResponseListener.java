/*
 * Volley success callback for a comment deletion. It reloads the comments from page 1, so the
 * deleted one drops out of the list.
 */
package syrenia.comment;

import com.android.volley.Response;

/** A deleted comment: the comments load again. */
public class DeleteCommentResponseListener implements Response.Listener<String> {
    private final CommentFragment fragment;

    public DeleteCommentResponseListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        // The answer body is not read, and a detached fragment skips the reload.
        if (fragment.isAdded()) fragment.loadComments(1);
    }
}
