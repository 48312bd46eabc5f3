/*
 * Listens to its own scrolling and calls onLoadMore on downward scrolls when the end is near. The
 * layout manager must be a LinearLayoutManager, since it is cast on every scroll.
 */
package com.syrenia.linking.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks for the next page once the last visible row is within threshold rows of
 * the end (the last row by default).
 */
public class AutoRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 50 items and threshold 3, loading is asked for once position 47 is visible.
     */
    private int threshold;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public AutoRecyclerView(Context context) {
        this(context, null);
    }

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                // Checked on every scroll event, so one approach to the end can call onLoadMore
                // many times; the listener must ignore calls while a page is already loading. With
                // 20 items and the default threshold 1, it fires once position 19 is visible.
                if (dy > 0 && onLoadMoreListener != null
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - threshold) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        setOnLoadMoreListener(onLoadMoreListener, 1);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener, int threshold) {
        this.onLoadMoreListener = onLoadMoreListener;
        this.threshold = threshold;
    }
}
