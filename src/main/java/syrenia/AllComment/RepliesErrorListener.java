/*
 * Volley error callback for the first page of replies: it shows only a retry toast, and the
 * current list and count stay as they were.
 */
package syrenia.AllComment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The replies could not be had. */
public class RepliesErrorListener implements Response.ErrorListener {
    private final ChildCommentFragment fragment;

    public RepliesErrorListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Skipped when detached, since the toast needs the activity and string resources.
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
