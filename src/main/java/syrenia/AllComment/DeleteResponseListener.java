/*
 * Volley success callback for a deletion: it does not read the answer body and reloads the replies
 * from page one while the fragment is attached.
 */
package syrenia.AllComment;

import com.android.volley.Response;

/** A deleted reply: the replies load again. */
public class DeleteResponseListener implements Response.Listener<String> {
    private final ChildCommentFragment fragment;

    public DeleteResponseListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        if (fragment.isAdded()) {
            fragment.loadFirstPage();
        }
    }
}
