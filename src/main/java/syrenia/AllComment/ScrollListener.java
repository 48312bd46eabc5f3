/*
 * Scroll callback that fetches the next page of replies as the user scrolls down near the end of
 * the list. canLoadMore works as a lock: it is cleared here and set again by the more-replies
 * response or error listener, so at most one page request runs at a time.
 */
package syrenia.AllComment;

import android.support.v7.widget.RecyclerView;

import com.android.volley.Request;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;

import syrenia.component.ApiRequest;

/** Near the end of the list the next page of replies loads, while there are more (com's scroll listener). */
public class ScrollListener extends RecyclerView.OnScrollListener {
    private final ChildCommentFragment fragment;

    public ScrollListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Loading stops once the list holds totalCount replies. Example: with 12 items and the
        // last visible at position 8, the check passes since 8 >= 12 - 4.
        if (dy > 0 && fragment.canLoadMore && fragment.comments.size() < fragment.totalCount
                && fragment.layoutManager.findLastVisibleItemPosition() >= fragment.layoutManager.getItemCount() - 4) {
            fragment.canLoadMore = false;
            String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_child_detail" +
                    "&group_id=" + fragment.getActivity().getIntent().getStringExtra("group_id") +
                    "&page_number=10" +
                    "&page_place=" + (fragment.pageCount + 1);
            MyApp.getRequestQueue().add(new ApiRequest(Request.Method.GET, url, null,
                    new MoreRepliesResponseListener(fragment), new MoreRepliesErrorListener(fragment)));
        }
    }
}
