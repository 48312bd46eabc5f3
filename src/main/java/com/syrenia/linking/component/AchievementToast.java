/*
 * Adds a view straight to the window manager as an overlay and removes it after duration
 * milliseconds through a posted Handler callback. The hide runnable is shared: setView and show
 * both run it first, so a view already on screen is taken down before another is added, and show
 * cancels any pending hide before scheduling its own. setView must be called before show.
 */
package com.syrenia.linking.component;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/**
 * A toast-like window over the activity given as context, shown for setDuration milliseconds.
 */
public class AchievementToast {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    /**
     * Bound to the looper of the thread that builds this object; hide runs there.
     */
    private final Handler handler = new Handler();
    private View view;
    private int duration;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            // The parent check makes hide a no-op when the view was never added or is already
            // gone, so it can be run at any time.
            if (view != null && view.getParent() != null) {
                windowManager.removeView(view);
            }
        }
    };

    public AchievementToast(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params.width = params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // With these flags the overlay takes neither focus nor touches, which go on to the window
        // below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        hide.run();
        this.view = view;
    }

    public void show() {
        hide.run();
        // Removing the earlier pending hide keeps a previous show's timer from cutting this one
        // short; with duration left at 0 the view is removed almost at once.
        handler.removeCallbacks(hide);
        windowManager.addView(view, params);
        handler.postDelayed(hide, duration);
    }
}
