/*
 * Bookmark, coin and reply taps each pass UserUtils.checkLogin first; when it returns false, the
 * tap does nothing more. The listener reads the fragment's keyId, adapter and commentList. Reply
 * input goes to ReplyConfirmListener and ReplyCancelListener, deletion to confirmDelete, and a
 * comment's replies to openActivityWithComment.
 */
package syrenia.comment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.syrenia.linking.childComment.ChildCommentActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;

import syrenia.component.ApiRequest;

/**
 * The comment list's taps, as com CommentFragment's comment listener: a comment opens its replies,
 * "reply" asks for a reply, a long tap on one's own comment offers to delete it, the header's
 * bookmark puts the book on the shelf and its coin button leads to the coins, the footer retries.
 */
public class CommentItemListener implements com.syrenia.linking.comment.CommentAdapter.CommentActionListener {
    private final CommentFragment fragment;

    public CommentItemListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBookmarkClick(View view) {
        if (UserUtils.checkLogin(fragment.getActivity())) {
            String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=add_book_log&user="
                    + UserUtils.getUsername(fragment.getActivity()) + "&group_id=" + fragment.keyId;
            // The request has no listeners, so the liked state and the toast below appear at once,
            // without waiting for or checking the server's answer.
            MyApp.getRequestQueue().add(new ApiRequest(Request.Method.GET, url, null, null, null));
            fragment.adapter.setLiked(true);
            fragment.adapter.notifyItemChanged(0);
            CustomToast.showToast(fragment.getActivity(), "已加入书架", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPayClick(View view) {
        if (UserUtils.checkLogin(fragment.getActivity())) {
            fragment.startActivity(new Intent(fragment.getActivity(), PayActivity.class));
        }
    }

    @Override
    public void onFooterClick(View view) {
        // Page 1 reloads only while the list is empty; a footer tap with comments already shown
        // does nothing.
        if (fragment.commentList.size() == 0) {
            fragment.loadComments(1);
        }
    }

    @Override
    public void onReplyClick(View view, String username, String groupId, int position, String nickname) {
        if (UserUtils.checkLogin(fragment.getActivity())) {
            // A username of "0" is replaced by the user_child value stored in the userInfo
            // preferences.
            String user = username.equals("0") ? SharedPrefs.getString2(fragment.getActivity(), "userInfo", "user_child") : username;
            // A new field is made for each dialog and handed to ReplyConfirmListener, which
            // receives the typed text with the target user and group.
            EditText editText = new EditText(fragment.getActivity());
            editText.setHint("@" + nickname);
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle("请输入")
                    .setView(editText)
                    .setPositiveButton("确定", new ReplyConfirmListener(fragment, editText, user, groupId))
                    .setNegativeButton("取消", new ReplyCancelListener(fragment))
                    .show();
        }
    }

    @Override
    public void onCommentClick(View view, String groupId, String img, String nickname, String note, String time, String username) {
        fragment.openActivityWithComment(ChildCommentActivity.class, groupId, img, nickname, note, time, username);
    }

    @Override
    public void onCommentLongClick(View view, int position, String keyId) {
        // No login check runs here; confirmDelete receives only the comment's key.
        fragment.confirmDelete(keyId);
    }
}
