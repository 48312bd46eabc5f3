/*
 * Lays out a header directly above one content child, with both shifted down by the pull position
 * held in a PositionIndicator. Touch handling turns a downward drag into a change of that
 * position. Status moves from init to prepare to loading, then to complete and back to init, and
 * every step is reported to each RefreshUIHandler. The ScrollAwareRefreshHandler decides whether a
 * pull may start and is told when loading begins, and callers end loading with refreshComplete.
 */
package com.syrenia.linking.utils.recyclerViewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down past the
 * header's height (when the handler allows it) starts a refresh; {@link #refreshComplete()} ends it.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Status values in their usual order; complete lasts only while handlers get
     * onUIRefreshComplete, because reset sets init straight after.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final ArrayList<RefreshUIHandler> uiHandlers = new ArrayList<>();
    private final PositionIndicator indicator = new PositionIndicator();
    private final int touchSlop;
    private ScrollAwareRefreshHandler ptrHandler;
    private View header;
    private View content;
    private byte status = PTR_STATUS_INIT;
    private boolean dragging;
    private float downY;
    private float startY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(ScrollAwareRefreshHandler handler) {
        ptrHandler = handler;
    }

    public void addUIHandler(RefreshUIHandler handler) {
        uiHandlers.add(handler);
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /**
     * Refreshes without a drag, and only from init; handlers see the prepare step and then the
     * begin step.
     */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) return;
        status = PTR_STATUS_PREPARE;
        for (RefreshUIHandler h : uiHandlers) h.onUIRefreshPrepare(this);
        beginRefresh();
    }

    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) return;
        status = PTR_STATUS_COMPLETE;
        for (RefreshUIHandler h : uiHandlers) h.onUIRefreshComplete(this);
        reset();
    }

    private void beginRefresh() {
        status = PTR_STATUS_LOADING;
        // Moves to the refresh offset, the header's measured height, so the header shows in full
        // while loading.
        movePos(indicator.offsetToRefresh, false);
        for (RefreshUIHandler h : uiHandlers) h.onUIRefreshBegin(this);
        if (ptrHandler != null) ptrHandler.onRefreshBegin(this);
    }

    private void reset() {
        movePos(0, false);
        status = PTR_STATUS_INIT;
        for (RefreshUIHandler h : uiHandlers) h.onUIReset(this);
    }

    private void movePos(int pos, boolean underTouch) {
        indicator.currentPos = pos;
        for (RefreshUIHandler h : uiHandlers) h.onUIPositionChange(this, underTouch, status, indicator);
        // requestLayout makes onLayout place the header and content at the new position.
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // The last child that is not the header becomes the content, so with several such
            // children only the last one follows the pull.
            if (getChildAt(i) != header) content = getChildAt(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The refresh offset follows the header's height; until the header is measured it is 0,
        // and isOverOffsetToRefresh stays false.
        if (header != null) indicator.offsetToRefresh = header.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While loading, the position is held at the offset even if the header's height has
        // changed.
        if (status == PTR_STATUS_LOADING) indicator.currentPos = indicator.offsetToRefresh;
        int pos = indicator.currentPos;
        int width = r - l;
        // The header ends where the content starts: a 120 px header at position 60 spans -60 to
        // 60, with the content starting at 60; at position 0 the header sits above the top, out of
        // view.
        if (header != null) header.layout(0, pos - header.getMeasuredHeight(), width, pos);
        if (content != null) content.layout(0, pos, width, pos + content.getMeasuredHeight());
    }

    /** Starts a drag when the pull is long enough, downward, and the handler allows it. */
    private boolean startDrag(float y) {
        // Only a downward move beyond the touch slop from the down point counts, and only from
        // init; once started, dragging stays true until the finger lifts.
        if (!dragging && status == PTR_STATUS_INIT && y - downY > touchSlop && ptrHandler != null
                && ptrHandler.checkCanDoRefresh(this, content, header)) {
            dragging = true;
            startY = y;
            status = PTR_STATUS_PREPARE;
            for (RefreshUIHandler h : uiHandlers) h.onUIRefreshPrepare(this);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        }
        // A move is intercepted only when a drag starts, which takes the touch stream away from
        // the content.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Accepting the down event keeps move and up events coming to this view when no
                // child takes them.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance counts from where the drag began, not from the down point: 250 px past
                // startY gives position 125, and upward moves stop at 0.
                if (startDrag(ev.getY())) {
                    // The content follows the finger at half speed.
                    movePos(Math.max(0, (int) (ev.getY() - startY) / 2), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Releasing at or past the offset starts loading; otherwise the content
                    // springs back. With a 120 px header, position 125 refreshes and position 100
                    // resets.
                    if (indicator.isOverOffsetToRefresh()) beginRefresh();
                    else reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
