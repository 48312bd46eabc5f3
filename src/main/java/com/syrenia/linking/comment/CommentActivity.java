/*
 * Screen for reading and posting comments on one book: a collapsing toolbar shows the book's title
 * and cover, an embedded CommentFragment shows details and comments, and a text field with a send
 * icon posts a new comment. Sending builds a URL and issues a JSON request tagged 15.
 * responseSuccess and responseError route that tag back to onSendSuccess or onSendError, which
 * restore the icon and re-enable sending; on success the first comment page is also reloaded. The
 * fragment calls onBookDetailLoaded to replace the title, the cover and the book key used for
 * later sends. Share, back and home actions are passed on to the fragment.
 */
package com.syrenia.linking.comment;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.d.NotificationPoller;
import com.syrenia.linking.e.ShareDialog;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.DeviceReporter;

import org.json.JSONObject;

public class CommentActivity extends NetActivity implements CommentFragment.OnBookDetailListener {
    /**
     * Starts as the intent's key_id extra and is replaced by onBookDetailLoaded; whatever value it
     * holds at tap time is sent as book_key.
     */
    private String bookId;
    @Bind(R.id.rootCoor)
    CoordinatorLayout rootView;
    @Bind(R.id.comment_et)
    TextInputEditText commentEt;
    @Bind(R.id.backdrop)
    ImageView backdrop;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.send_comment_im)
    ImageView sendCommentIm;
    private CommentFragment commentFragment;


    /**
     * False from the moment a send request goes out until its response or error arrives, or until
     * the next onResume. onClick ignores taps while it is false, so one tap puts at most one send
     * in flight.
     */
    private boolean sendEnabled = true;

    private void onSendSuccess(JSONObject object){
        sendCommentIm.setImageResource(R.drawable.send);
        sendCommentIm.setAlpha(1f);
        // Asks the fragment to load comment page 1 again so the list reflects the new post.
        commentFragment.loadCommentPage(1);
        commentEt.setText("");
        InputUtils.hideKeyboard(commentEt);
        sendEnabled = true;
    }

    private void onSendError(){
        sendCommentIm.setImageResource(R.drawable.send);
        sendCommentIm.setAlpha(1f);
        CustomToast.showToast(CommentActivity.this, "", Toast.LENGTH_SHORT);
        sendEnabled = true;
    }

    /**
     * Checks run in order: login, then network, then a non-blank field. Only when all three pass
     * is sendEnabled cleared and the icon dimmed and swapped to send_light. The blank check reads
     * commentEt directly, not the comment argument. The text goes through FormatUtils.urlEncode,
     * while the username and bookKey are appended as they are.
     */
    private void sendComment(String comment, String bookKey){
        if (UserUtils.checkLogin(CommentActivity.this)) {
            if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                if (!FormatUtils.isBlank(commentEt.getText().toString() )) {
                    sendEnabled = false;
                    sendCommentIm.setAlpha(0.5f);
                    String encodeStr = FormatUtils.urlEncode(comment);
                    String url = ApiUrls.bookUrl + "&f=comment&id=comment_main&user="
                            + UserUtils.getUsername(CommentActivity.this) + "&note="
                            + encodeStr + "&book_key=" + bookKey + "&base64=1";
                    Log.d("send", LogUtils.formatMessage(url));
                    sendCommentIm.setImageResource(R.drawable.send_light);
                    request.requestJson(url, 15);
                } else {
                    // Shown when the field is empty or blank; it tells the user that nothing has
                    // been entered.
                    CustomToast.showToast(CommentActivity.this, "你还没有输入任何内容", Toast.LENGTH_SHORT);
                }
            } else {
                CustomToast.showToast(CommentActivity.this, "", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Targets 0 and 1 both go to shareToWeChat with the same index, 2 shares the book with an
     * image, and any other value does nothing.
     */
    public void onShareTargetSelected(int target) {
        if (target == 0) {
            commentFragment.shareToWeChat(0);
        } else if (target == 1) {
            commentFragment.shareToWeChat(1);
        } else if (target == 2) {
            commentFragment.shareBookWithImage();
        }
    }

    public void shareBook(String packageName, String className) {
        commentFragment.shareBook(packageName, className);
    }


    @Override
    public void onBookDetailLoaded(String bookName, String imgUrl, String key) {
        collapsingToolbar.setTitle(bookName);
        // isActive is true only between onStart and onStop, so the cover is reloaded only while
        // the screen is started; the title and bookId update either way.
        if (isActive) {
            Glide.with(this).load(imgUrl).sizeMultiplier(0.5f).into(backdrop);
        }
        Log.d("test", LogUtils.formatMessage(bookName + ">>>>" + imgUrl));
        bookId = key;
    }

    @OnClick(R.id.send_comment_im)
    public void onClick() {
        if (sendEnabled) {
            sendComment(commentEt.getText().toString(), bookId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both base-class fields are assigned before super.onCreate runs.
        iEmpty = getEmpty();
        request = getRequest();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        bookId = getIntent().getStringExtra("key_id");
        String imageUrl = getIntent().getStringExtra("book_img");
        // Views are bound here, before any of them is used below.
        ButterKnife.bind(this);
        ImageUtils.setRatioSize(backdrop, DeviceReporter.getScreenWidth(this));
        commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loads the cover from the intent's book_img extra at high priority; sizeMultiplier(0.5f)
        // has Glide decode it at half the target size.
        Glide.with(this).load(imageUrl).priority(Priority.HIGH).sizeMultiplier(0.5f).into(backdrop);
        collapsingToolbar.setTitle(getIntent().getStringExtra("book_name"));
    }

    @Override
    public void onBackPressed() {
        // The fragment's detail is closed first, then the normal back handling runs.
        commentFragment.closeDetail();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Home only closes the fragment's detail and does not leave the screen; share opens
        // ShareDialog with 1. Both report the item as handled.
        if (id == android.R.id.home) {
            commentFragment.closeDetail();
        } else if (id == R.id.share) {
            ShareDialog.show(this, 1);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the send icon is usable again even if a send started before
        // onStop never reported back.
        sendCommentIm.setAlpha(1f);
        sendEnabled = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(this, "");
        new NotificationPoller(this).requestNotify();
        new DeviceReporter(this).reportRealTime("synopsis", "", "", "open");
        // Set before super.onStart; onBookDetailLoaded reads this flag to decide whether Glide may
        // load the cover.
        isActive = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        Analytics.pageEnd(this, "");
        new NotificationPoller(this).requestNotify();
        new DeviceReporter(this).reportRealTime("synopsis", "", "", "close");
        isActive =false;
        // Cancels any comment send still pending under tag 15 when the screen stops.
        request.cancelRequests(15);
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation calls the base back handling directly, which skips the closeDetail step in
        // this class's onBackPressed.
        super.onBackPressed();
        return true;
    }

    //网络请求响应

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        // Only tag 15, the comment send, is handled; other codes are ignored.
        switch (requestCode){
            case 15:
                onSendSuccess(response);
                break;
        }
    }

    @Override
    public void responseError(int requestCode) {
        switch (requestCode){
            case 15:
                onSendError();
                break;
        }
    }
}
