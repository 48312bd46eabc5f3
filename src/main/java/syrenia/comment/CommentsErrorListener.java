/*
 * On a failed comments request, sets the footer state to 2, redraws the whole list, and shows a
 * retry toast while the fragment is attached. The adapter is updated before the isAdded check, so
 * that update also happens after detaching.
 */
package syrenia.comment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The comments could not be had: the footer shows the error. */
public class CommentsErrorListener implements Response.ErrorListener {
    private final CommentFragment fragment;

    public CommentsErrorListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.adapter.setViewState(2);
        fragment.adapter.notifyDataSetChanged();
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
