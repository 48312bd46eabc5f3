/*
 * Volley error callback for sending a comment. It restores the send control so it works and looks
 * enabled again, and shows a retry toast; the typed text is left in place.
 */
package syrenia.comment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The comment could not be sent: the button works again (com onSendError). */
public class SendCommentErrorListener implements Response.ErrorListener {
    private final CommentActivity activity;

    public SendCommentErrorListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The flag and full alpha are reset together, as the success listener also does, so the
        // user can send again.
        activity.sendEnabled = true;
        activity.sendCommentEt.setAlpha(1f);
        CustomToast.showToast(activity, activity.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
    }
}
