/*
 * Shows a retry toast when sending a reply fails. The toast is skipped once the fragment is no
 * longer added, since it needs the fragment's activity and string resources.
 */
package syrenia.comment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The reply could not be sent. */
public class ChildCommentErrorListener implements Response.ErrorListener {
    private final CommentFragment fragment;

    public ChildCommentErrorListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
