/*
 * Tab listener that switches the shared login screen between modes. SubmitClickListener reads
 * isLoginMode to pick the presenter call.
 */
package syrenia.MyLogin;

import android.support.design.widget.TabLayout;
import android.view.View;

/** Tab 0 logs in; tab 1 registers and shows the repeated password. */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    private LoginAndSignUpActivity activity;

    public TabSelectedListener(LoginAndSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.isLoginMode = tab.getPosition() == 0;
        activity.retypeLayout.setVisibility(activity.isLoginMode ? View.GONE : View.VISIBLE);
        // The submit button takes the tab's own text, so the two always match.
        activity.submitBtn.setText(tab.getText());
    }

    /**
     * Only a new selection changes the mode, so unselecting and reselecting do nothing.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
