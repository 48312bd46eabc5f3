/*
 * RecyclerView that changes only how far content may be pulled past its vertical edges. All three
 * constructors pass straight through to RecyclerView, so it is used in layouts and code exactly
 * like the plain widget.
 */
package com.syrenia.linking.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PageRecyclerView extends RecyclerView {

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Caps vertical overscroll at 200 px whatever value the caller passes. Horizontal
        // overscroll is unchanged.
        maxOverScrollY=200;
        // Every other argument, including the scroll ranges, goes through as given.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
