/*
 * Hides the navigation bar again whenever the system clears the fullscreen flag, keeping the
 * layout flags and sticky immersion, so later swipes show the bars only for a short time.
 */
package syrenia.activity;

import android.view.View;

/** In full screen, bars that come back (e.g. after a swipe) are hidden again. */
public class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final View decorView;

    public FullscreenVisibilityListener(ReaderActivity activity, View decorView) {
        this.decorView = decorView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any visibility value without the fullscreen bit triggers this, for example after the
        // user swipes the bars in.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
