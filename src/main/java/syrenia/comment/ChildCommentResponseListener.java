/*
 * After a reply is accepted, hides the keyboard tied to the given text field and reloads the
 * comments from page 1 so the new reply appears. The response body is not read.
 */
package syrenia.comment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.Response;

import org.json.JSONObject;

/** A sent reply: the keyboard goes and the comments load again (com case 20). */
public class ChildCommentResponseListener implements Response.Listener<JSONObject> {
    private final CommentFragment fragment;
    private final EditText editText;

    public ChildCommentResponseListener(CommentFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Returning early when detached keeps getActivity() from being null at the
        // getSystemService call.
        if (!fragment.isAdded()) return;
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        fragment.loadComments(1);
    }
}
