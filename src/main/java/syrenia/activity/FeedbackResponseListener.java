/*
 * Success callback for feedback: the content of the answer is not checked, so any parsed reply
 * thanks the user and closes the page.
 */
package syrenia.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

import org.json.JSONObject;

/** Any answer thanks the user and closes the page. */
public class FeedbackResponseListener implements Response.Listener<JSONObject> {
    private UserFeedbackActivity activity;

    public FeedbackResponseListener(UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        CustomToast.showToast(activity, activity.getString(R.string.thanks_feedback), Toast.LENGTH_SHORT);
        // The toast is shown first, with the activity as its context.
        activity.finish();
    }
}
