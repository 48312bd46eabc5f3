/*
 * Gesture listener for the card list that turns a vertical fling into a smooth scroll by one card,
 * using the fragment's layout manager and the cursor's size.
 */
package syrenia.competitive;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * As com's: a fling up brings the next card, a fling down the one before.
 */
class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final CompetitiveFragment fragment;

    RecyclerGestureListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // With no rows or no list view, a fling scrolls nothing.
        if (fragment.cursor.getCount() > 0 && fragment.mainRecyclerView != null) {
            // A negative velocityY is an upward fling, which scrolls to the card after the first
            // visible one. With 5 cards and card 2 first visible, 2 <= 4 holds and position 3 is
            // requested.
            if (velocityY < 0 && fragment.layoutManager.findFirstVisibleItemPosition() <= fragment.cursor.getCount() - 1) {
                fragment.mainRecyclerView.smoothScrollToPosition(fragment.layoutManager.findFirstVisibleItemPosition() + 1);
            }
            // A positive velocityY is a downward fling, which scrolls to the card before the last
            // visible one. When that last visible position is 0, nothing moves.
            if (velocityY > 0 && fragment.layoutManager.findLastVisibleItemPosition() > 0) {
                fragment.mainRecyclerView.smoothScrollToPosition(fragment.layoutManager.findLastVisibleItemPosition() - 1);
            }
        }
        // The superclass returns false, so the fling is not reported as consumed.
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
