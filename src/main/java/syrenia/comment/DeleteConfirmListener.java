/*
 * Positive button of the delete dialog. It builds a GET URL naming the comment id and the
 * signed-in username, queues it on the app's Volley queue and closes the dialog without waiting.
 * The delete response or error listener gets the result.
 */
package syrenia.comment;

import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.SharedPrefs;

/** "确定" in the delete dialog deletes the comment (com confirmDeleteComment). */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final CommentFragment fragment;
    private final String id;

    public DeleteConfirmListener(CommentFragment fragment, String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The id goes into the URL as given, and only the username, read from the userInfo
        // preferences, is URL-encoded.
        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_main_delete&key_id=" + id
                + "&user=" + FormatUtils.urlEncode(SharedPrefs.getString2(fragment.getActivity(), "userInfo", "username"));
        MyApp.getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                new DeleteCommentResponseListener(fragment), new DeleteCommentErrorListener(fragment)));
        // The dialog closes right after queueing, so it is gone before the request succeeds or
        // fails.
        dialog.dismiss();
    }
}
