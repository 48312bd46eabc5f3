/*
 * Ensures the share map has a classification, setting "0" when absent. The default is put into the
 * caller's own map, so the fragment sees it too.
 */
package syrenia.comment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Map;

/** The book's header and comments: com's CommentAdapter, with the syrenia listener setter. */
public class CommentAdapter extends com.syrenia.linking.comment.CommentAdapter {

    public CommentAdapter(Activity activity, ArrayList<Map<String, Object>> comments, Map<String, Object> shareParams) {
        super(activity, comments, shareParams);
        if (shareParams.get("classification") == null) {
            shareParams.put("classification", "0");
        }
    }

    public void setOnItemListener(CommentItemListener listener) {
        setCommentListener(listener);
    }
}
