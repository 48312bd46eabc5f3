package com.syrenia.linking.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks for the next page when it is scrolled to its end.
 */
public class AutoRecyclerView extends RecyclerView {
    private OnLoadMoreListener onLoadMoreListener;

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
                if (dy > 0 && !canScrollVertically(1) && onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Asks for the next page once the last visible row is within threshold rows of the end.
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener listener, final int threshold) {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                android.support.v7.widget.LinearLayoutManager manager = (android.support.v7.widget.LinearLayoutManager) getLayoutManager();
                if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - threshold) {
                    listener.onLoadMore();
                }
            }
        });
    }
}
