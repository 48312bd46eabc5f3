/*
 * Shows a retry toast when the book-details request fails. The isAdded check skips the toast once
 * the fragment is detached, because getString needs an attached fragment.
 */
package syrenia.comment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** The book's details could not be had. */
public class BookInfoErrorListener implements Response.ErrorListener {
    private final CommentFragment fragment;

    public BookInfoErrorListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.isAdded()) {
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
        }
    }
}
