package syrenia.comment;

import android.graphics.Bitmap;
import android.view.View;

import com.syrenia.linking.R;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.SharedPrefs;

/**
 * The share popup's rows: the book's link to a WeChat chat (scene 0) or the moments (scene 1),
 * to Weibo, or to any app that takes a share (com CommentActivity.onShareTargetSelected / shareBook).
 */
public class ShareClickListener implements View.OnClickListener {
    private final CommentFragment fragment;

    public ShareClickListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String link = ApiUrls.serviceUrl + "book/" + fragment.keyId + "/"
                + SharedPrefs.getString2(fragment.getActivity(), "userInfo", "username");
        String about = fragment.author + " " + fragment.synopsis;
        int id = v.getId();
        if (id == R.id.share_wechat_lin || id == R.id.share_momment_lin) {
            Bitmap thumb = fragment.shareBitmap == null ? null : fragment.shareBitmap.copy(fragment.shareBitmap.getConfig(), false);   // shareToWeChat recycles it
            fragment.shareToWeChat(link, fragment.bookName, about, thumb, id == R.id.share_wechat_lin ? 0 : 1);
        } else if (id == R.id.share_weibo_lin) {
            fragment.shareToWeibo(link, fragment.bookName, about + "\n" + link, null);
        } else if (id == R.id.share_more_lin) {
            fragment.shareGeneric("分享", link, fragment.bookName, about + "\n" + link, null);
        }
    }
}
