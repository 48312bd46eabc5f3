package syrenia.comment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.component.CustomToast;

import org.json.JSONObject;

/** A sent comment (an error answer keeps the text and says so): the field empties, the button works again and the comments load again (com onSendSuccess). */
public class SendCommentResponseListener implements Response.Listener<JSONObject> {
    private final CommentActivity activity;

    public SendCommentResponseListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.sendEnabled = true;
        activity.sendCommentEt.setAlpha(1f);
        if ("1".equals(response.optString("error"))) {
            CustomToast.showToast(activity, "发送失败", Toast.LENGTH_SHORT);
            return;
        }
        activity.commentFragment.loadComments(1);
        activity.commentEt.setText("");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.commentEt.getWindowToken(), 0);
    }
}
