/*
 * Tells taps from swipes on the reading page by comparing where a touch went down and came up,
 * scaled by screen density. A tap while the toolbar is hidden shows the toolbar and the floating
 * menu. A tap, or a long upward swipe, while it is shown hides both and collapses the menu.
 * Returning false lets the list still receive every event, so scrolling keeps working.
 */
package syrenia.activity;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the page shows or hides the toolbar and buttons; a swipe up hides them (com's reader touch listener). */
public class ReadTouchListener implements View.OnTouchListener {
    private final ReaderActivity activity;
    /**
     * Where the last ACTION_DOWN landed, in view pixels; read again at ACTION_UP.
     */
    private float downX, downY;

    public ReadTouchListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float density = activity.getResources().getDisplayMetrics().density;
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // A move under 10 dp on both axes is a tap. At density 2, a 15 px by 8 px move is a
            // tap, and hiding by swipe needs dy below -200 px.
            boolean tap = Math.abs(dx) < 10 * density && Math.abs(dy) < 10 * density;
            if (tap && !activity.toolbarVisible) {
                activity.setViewIsShow(activity.toolbar);
                activity.fabMenu.setVisibility(View.VISIBLE);
                activity.fabMenu.setAlpha(1.0F);
            } else if ((tap || dy < -100 * density) && activity.toolbarVisible) {
                activity.setViewIsGone(activity.toolbar);
                activity.fabMenu.setVisibility(View.GONE);
                activity.fabMenu.collapse();
            }
        }
        return false;
    }
}
