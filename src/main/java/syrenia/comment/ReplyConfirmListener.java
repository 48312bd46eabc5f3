/*
 * Positive button of the reply dialog. It reads the typed text, and when the network is available
 * and the text passes the not-empty check, it POSTs a child comment whose values all travel in the
 * URL. The dialog closes in every case. ChildCommentResponseListener, which also gets the
 * EditText, or ChildCommentErrorListener handles the answer.
 */
package syrenia.comment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.volley.Request;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;

import syrenia.component.ApiRequest;

/** "确定" in the reply dialog sends its text as a reply to the comment (com showReplyDialog). */
public class ReplyConfirmListener implements DialogInterface.OnClickListener {
    private final CommentFragment fragment;
    private final EditText editText;
    private final String userName;
    private final String commentId;

    public ReplyConfirmListener(CommentFragment fragment, EditText editText, String userName, String commentId) {
        this.fragment = fragment;
        this.editText = editText;
        this.userName = userName;
        this.commentId = commentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = editText.getText().toString();
        // Both checks get the activity, and the validator also gets the EditText. If either check
        // fails, no request is made.
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())
                && InputValidator.validateNotEmpty(fragment.getActivity(), text, editText)) {
            // In this URL, user is the signed-in name, note is the reply, group_id is the comment
            // being answered and target is the name being answered. All of them except group_id
            // are URL-encoded.
            String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_child&user=" +
                    FormatUtils.urlEncode(SharedPrefs.getString2(fragment.getActivity(), "userInfo", "username")) +
                    "&note=" + FormatUtils.urlEncode(text) + "&group_id=" + commentId + "&target=" + FormatUtils.urlEncode(userName);
            // The body is null because the values are all in the URL.
            MyApp.getRequestQueue().add(new ApiRequest(Request.Method.POST, url, null,
                    new ChildCommentResponseListener(fragment, editText), new ChildCommentErrorListener(fragment)));
        }
        // This runs whether or not a request was queued, so the dialog closes even when nothing
        // was sent.
        dialog.dismiss();
    }
}
