package syrenia.AllComment;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syrenia.linking.utils.SharedPrefs;

import java.util.Map;

/**
 * A tap on a reply makes its writer the target of the next reply; a long tap on one's own reply
 * asks whether to delete it (com's comment action listener).
 */
public class ItemClickListener {
    private final ChildCommentFragment fragment;

    public ItemClickListener(ChildCommentFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(View view, int position) {
        String nickname = (String) fragment.comments.get(position).get("nickname");
        fragment.targetName = nickname;
        fragment.commentEt.setHint("@" + nickname);
        fragment.commentEt.setFocusableInTouchMode(true);
        fragment.commentEt.requestFocus();
    }

    public void onItemLongClick(View view, int position) {
        Map<String, Object> reply = fragment.comments.get(position);
        if (reply.get("user").equals(SharedPrefs.getString2(fragment.getActivity(), "userInfo", "username"))) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage("删除评论？")
                    .setPositiveButton("确定", new ConfirmDeleteListener(fragment, (String) reply.get("key_id")))
                    .setNegativeButton("取消", new CancelDeleteListener(fragment))
                    .show();
        }
    }
}
