/*
 * Success callback for sending a reply: it reopens sending and reports a refusal from the server.
 * Otherwise it clears the input, hides the keyboard and reloads page one.
 */
package syrenia.AllComment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.component.CustomToast;

import org.json.JSONObject;

/** A sent reply: the field empties, the keyboard goes and the replies load again (com onCommentSent). */
public class SendResponseListener implements Response.Listener<JSONObject> {
    private final ChildCommentFragment fragment;

    public SendResponseListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Set first so that a refusal or a detached fragment does not leave sending blocked.
        fragment.canSend = true;
        if (!fragment.isAdded()) {
            return;
        }
        // A refusal arrives as error "1" inside a normal answer, and the typed text stays for
        // another try.
        if ("1".equals(response.optString("error"))) {
            CustomToast.showToast(fragment.getActivity(), "发送失败", Toast.LENGTH_SHORT);
            return;
        }
        // Clearing the hint removes the "@nickname" shown for a reply target.
        fragment.commentEt.setHint("");
        fragment.commentEt.setText("");
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.commentEt.getWindowToken(), 0);
        fragment.loadFirstPage();
    }
}
