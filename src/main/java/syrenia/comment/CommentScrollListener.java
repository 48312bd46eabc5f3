package syrenia.comment;

import android.support.v7.widget.RecyclerView;

/** At the end of the list the next page of comments loads, while there is one (com's scroll listener). */
public class CommentScrollListener extends RecyclerView.OnScrollListener {
    private final CommentFragment fragment;

    public CommentScrollListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0 && fragment.canLoadMore
                && fragment.layoutManager.findLastVisibleItemPosition() - 1 >= fragment.layoutManager.getItemCount() - 2) {
            fragment.loadMoreComments(fragment.pageNumber + 1);
        }
    }
}
