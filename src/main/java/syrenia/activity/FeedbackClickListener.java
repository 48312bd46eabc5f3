/*
 * Submit handler for the feedback page: both fields must be non-empty, otherwise a toast asks for
 * them and nothing is sent.
 */
package syrenia.activity;

import android.view.View;
import android.widget.Toast;

import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

/** Sends the feedback once both the text and the contact are filled in. */
public class FeedbackClickListener implements View.OnClickListener {
    private UserFeedbackActivity activity;

    public FeedbackClickListener(UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Text of only spaces counts as filled, since only the exact empty string is rejected.
        if (activity.feedbackEdit.getText().toString().equals("") || activity.phoneEdit.getText().toString().equals("")) {
            CustomToast.showToast(activity, activity.getString(R.string.user_opinions), Toast.LENGTH_SHORT);
            return;
        }
        activity.submitFeedback();
    }
}
