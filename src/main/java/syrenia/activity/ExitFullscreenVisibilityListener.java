/*
 * Runs when the system bars come back: with the fullscreen flag clear, it sets the layout flags
 * again so the content keeps drawing behind stable bars. Unlike FullscreenVisibilityListener, it
 * leaves the navigation bar visible.
 */
package syrenia.activity;

import android.view.View;

/** Out of full screen, the layout keeps its stable flags when the bars change. */
public class ExitFullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final View decorView;

    public ExitFullscreenVisibilityListener(ReaderActivity activity, View decorView) {
        this.decorView = decorView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
