/*
 * A RecyclerView that lets one item be dragged sideways and flung off, then reports the removal.
 * dispatchTouchEvent records the down point and the touched child with its adapter position. It
 * marks a swipe once the finger moves past the touch slop across the list axis while staying
 * within it along the axis, or once the velocity passes 600 px/s. While swiping, onTouchEvent
 * scrolls the child's content with the finger, and on release either flings it a full
 * swipeDistance or snaps it back. computeScroll animates the fling and, when it ends, resets the
 * child and calls the RemoveListener with the direction and position, so setRemoveListener must be
 * called before any fling can finish.
 */
package syrenia.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

public class CusomSwipeView extends RecyclerView {
    private boolean isSwiping = false;
    public CusomSwipeView(Context context) {
        super(context);
        init(context);
    }
    public CusomSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }  public CusomSwipeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * orientation is set only here, so init and every branch below take the VERTICAL paths: swipes
     * run along x and swipeDistance is the screen width.
     */
    private View swipedView; private int swipeDistance; private int touchSlop;  private Scroller scroller; private VelocityTracker velocityTracker; private Orientation orientation = Orientation.VERTICAL; // default
    private RemoveDirection removeDirection; private RemoveListener removeListener;
     private int downX;  private int downY;  private int downPosition;
    private void addVelocitySample(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } velocityTracker.addMovement(event);
    }
    /**
     * In VERTICAL the list scrolls up and down, so the swipe speed is read on x, in pixels per
     * second because of the 1000 unit.
     */
    private int getScrollVelocity() {
        int velocity = 0;
        if (orientation == Orientation.VERTICAL) {
            velocityTracker.computeCurrentVelocity(1000); // pixels per second
            velocity = (int) velocityTracker.getXVelocity();
        } else {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = (int) velocityTracker.getYVelocity();
        }
        return velocity;
    }
    /**
     * Scrolls the child from its current offset to -swipeDistance, i.e. the content leaves to the
     * right. Duration is |delta| ms, e.g. distance 1080 and scrollX -300 give delta 780 and 780
     * ms.
     */
    private void swipeRight() {
        if (orientation == Orientation.VERTICAL) {
            removeDirection = RemoveDirection.RIGHT;
            int delta = swipeDistance + swipedView.getScrollX();
            scroller.startScroll(swipedView.getScrollX(), 0, -delta, 0, Math.abs(delta));
            postInvalidate();
        } else {
            removeDirection = RemoveDirection.RIGHT;
            int delta = swipeDistance + swipedView.getScrollY();
            scroller.startScroll(0, swipedView.getScrollY(), -delta, 0, Math.abs(delta));
            postInvalidate();
        }
    }
    /**
     * Scrolls the content to +swipeDistance, off to the left. From scrollX 600 with distance 1080
     * it moves 480 px over 480 ms.
     */
    private void swipeLeft() {
        if (orientation == Orientation.VERTICAL) {
            removeDirection = RemoveDirection.LEFT;
            int delta = swipeDistance - swipedView.getScrollX();
            scroller.startScroll(swipedView.getScrollX(), 0, delta, 0, Math.abs(delta));
            postInvalidate();
        } else {
            removeDirection = RemoveDirection.LEFT;
            int delta = swipeDistance - swipedView.getScrollY();
            scroller.startScroll(0, swipedView.getScrollY(), delta, 0, Math.abs(delta));
            postInvalidate();
        }
    } private void settleSwipe() {
        if (orientation == Orientation.VERTICAL) {
            if (swipedView.getScrollX() >= (swipeDistance / 2)) {
                swipeLeft();
            } else if (swipedView.getScrollX() <= (-swipeDistance / 2)) {
                swipeRight();
            } else {
                swipedView.scrollTo(0, 0);
            }
        } else {
            if (swipedView.getScrollY() >= (swipeDistance / 2)) {
                swipeLeft();
            } else if (swipedView.getScrollY() <= (-swipeDistance / 2)) {
                swipeRight();
            } else {
                swipedView.scrollTo(0, 0);
            }
        } }
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    /**
     * Called after super(), when field initializers have already run, so orientation is VERTICAL
     * here; calling it earlier would read a null orientation.
     */
    public void init(Context context) {
        if (orientation == Orientation.VERTICAL) {
            swipeDistance = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getWidth();
        } else {
            swipeDistance = ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getHeight();
        }
         scroller = new Scroller(context);
         touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    } @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            swipedView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                } swipedView.scrollTo(0, 0);
                removeListener.removeItem(removeDirection, downPosition);
            } } }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                addVelocitySample(event);
                // While a fling is still animating, no new child is picked, so swipedView stays
                // the one being animated.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(event);
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    swipedView = findChildViewUnder( downX, downY);
                    if (swipedView == null) {
                        return super.dispatchTouchEvent(event);
                    }
                    downPosition = getChildAdapterPosition(swipedView);
                     // A child without an adapter position, e.g. one being removed, is not tracked
                     // for swiping.
                     if ( downPosition == RecyclerView.NO_POSITION) {
                        return super.dispatchTouchEvent(event);
                    }  }   break;
            case MotionEvent.ACTION_CANCEL:   // a swipe cut short puts its item back, then ends as an up
                if (isSwiping && swipedView != null) swipedView.scrollTo(0, 0);
            case MotionEvent.ACTION_UP:   // onTouchEvent reads the velocity before it goes
                boolean handled = super.dispatchTouchEvent(event);
                recycleVelocityTracker();
                isSwiping = false;   // also where onTouchEvent's up branch was not reached
                return handled;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16 px, a move 40 px across and 5 px along the list
                // starts a swipe, and so does any fling faster than 600 px/s in the swipe axis.
                if (orientation == Orientation.VERTICAL) {
                    if (Math.abs(getScrollVelocity()) > 600 || (Math.abs(event.getX() - downX)
                            > touchSlop && Math.abs(event.getY() - downY) < touchSlop)) {
                        isSwiping = true;
                	}
                }  else if (Math.abs(getScrollVelocity()) > 600 || (Math.abs(event.getY() - downY)
                            > touchSlop && Math.abs(event.getX() - downX) < touchSlop)) {
                        isSwiping = true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Only the child recorded at the last down event is moved, and only after
        // dispatchTouchEvent has set isSwiping.
        if (isSwiping && downPosition != RecyclerView.NO_POSITION && swipedView != null) {
            requestDisallowInterceptTouchEvent(true); addVelocitySample(event);
            int action = event.getAction();
            int x = (int) event.getX(); int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
                            << MotionEvent.ACTION_POINTER_INDEX_SHIFT));  onTouchEvent(cancelEvent); // 取消item的点击事件
                    if (orientation == Orientation.VERTICAL) {
                    // The content follows the finger: from downX 200 to x 230 the delta is -30, so
                    // scrollX drops by 30 and the content shifts right. downX is updated so each
                    // move applies only its own step.
                    int delta = downX - x;
                    downX = x;
                    swipedView.scrollBy(delta, 0);
                	} else {
                        int delta = downY - y;
                        downY = y;
                        swipedView.scrollBy(0, delta);
                	} return true;
                case MotionEvent.ACTION_UP:
                    int velocity = getScrollVelocity();
                    // A fast release decides the direction by sign alone, whatever the offset;
                    // slower releases fall back to the half-distance rule.
                    if (velocity > 600) {
                        swipeRight();
                    } else if (velocity < -600) {
                        swipeLeft();
                    } else {
                        settleSwipe();
                    }  recycleVelocityTracker();
                    isSwiping = false;
                    break; }
        } return super.onTouchEvent(event);
    } public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public enum  Orientation {
        HORIZONTAL(0),  VERTICAL(1);
        private int value;
        Orientation(int value) {
            this.value = value;
        }
        /**
         * Maps 0 to HORIZONTAL and 1 to VERTICAL and throws for any other number; value() gives
         * the reverse mapping.
         */
        public static Orientation valueOf(int value) {
            switch (value) {
                case 0: return HORIZONTAL;
                case 1: return VERTICAL;
                default: throw new RuntimeException("[0->HORIZONTAL, 1->VERTICAL]");
            }
        }
        public int value() {
            return value;
        }
    }

    public enum  RemoveDirection {
        RIGHT,
        LEFT
    }
}
