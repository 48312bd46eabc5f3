/*
 * Volley error callback for sending feedback: it shows a retry toast and keeps the page open with
 * the typed text, so the user can send again.
 */
package syrenia.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

public class FeedbackErrorListener implements Response.ErrorListener {
    private UserFeedbackActivity activity;

    public FeedbackErrorListener(UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CustomToast.showToast(activity, activity.getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
    }
}
