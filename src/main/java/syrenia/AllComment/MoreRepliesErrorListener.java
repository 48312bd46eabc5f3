/*
 * Volley error callback for a later page of replies, paired by ScrollListener with
 * MoreRepliesResponseListener.
 */
package syrenia.AllComment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** A further page failed: paging may be tried again. */
public class MoreRepliesErrorListener implements Response.ErrorListener {
    private final ChildCommentFragment fragment;

    public MoreRepliesErrorListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // ScrollListener cleared this flag before sending. Setting it again first, even when
        // detached, lets the next scroll retry the same page, since pageCount did not change.
        fragment.canLoadMore = true;
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
