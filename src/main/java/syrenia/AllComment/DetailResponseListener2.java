package syrenia.AllComment;

import com.android.volley.Response;

import org.json.JSONObject;

/** A further page of replies goes under the others (com onReplyListLoaded). */
public class DetailResponseListener2 implements Response.Listener<JSONObject> {
    private final ChildCommentFragment fragment;

    public DetailResponseListener2(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.loadingPage = true;
        if (DetailResponseListener.addReplies(fragment, response) > 0) {
            fragment.pageCount++;
        }
    }
}
