package syrenia.comment;

import com.android.volley.Response;

/** The book a link opened: its details as for a book opened from a list, and its comments. */
public class DeepLinkBookResponseListener implements Response.Listener<String> {
    private final CommentFragment fragment;
    private final String key;

    public DeepLinkBookResponseListener(CommentFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onResponse(String response) {
        BookInfoResponseListener.showBook(fragment, response, key);
        fragment.loadComments(1);
    }
}
