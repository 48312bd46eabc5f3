package syrenia.activity;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/** The button menu stays shown while open and goes with the toolbar when closed. */
public class MenuUpdateListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
    private final ReaderActivity activity;

    public MenuUpdateListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuExpanded() {
        activity.fabMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuCollapsed() {
        if (!activity.toolbarVisible) {
            activity.fabMenu.setVisibility(View.GONE);
        }
    }
}
