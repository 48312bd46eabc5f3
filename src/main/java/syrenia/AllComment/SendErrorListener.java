/*
 * Volley error callback for sending a reply. canSend is set before the attached check, so sending
 * is possible again even if the fragment was detached meanwhile.
 */
package syrenia.AllComment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The reply could not be sent: the button works again. */
public class SendErrorListener implements Response.ErrorListener {
    private final ChildCommentFragment fragment;

    public SendErrorListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.canSend = true;
        // The toast needs an attached fragment.
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
