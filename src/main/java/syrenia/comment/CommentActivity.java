/*
 * Hosts the comment screen for one book. onCreate reads the book key, image and name from the
 * launching intent, binds the views and finds the CommentFragment that lists the comments. The
 * fragment reports book details back through setBookInfo, and the activity posts new top-level
 * comments for the current book key. Back, the up arrow and the share menu item are all passed on
 * to the fragment. The sendEnabled flag is shared by onClick, sendComment and onResume, and it
 * blocks repeated sends.
 */
package syrenia.comment;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.syrenia.linking.R;

import com.syrenia.linking.base.FitActivity;
import syrenia.component.ApiRequest;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.FormatUtils;

public class CommentActivity extends FitActivity implements CommentListener {


    @Bind(R.id.comment_et)
    EditText commentEt;
    @Bind(R.id.backdrop)
    ImageView backdrop;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    public CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.send_comment_et)
    ImageView sendCommentEt;
    private String bookImage;

    CommentFragment commentFragment;

    private String bookKey;

    /**
     * Cleared when a send request goes out, and in this class only onResume sets it back to true,
     * so a second tap before then is ignored.
     */
    boolean sendEnabled = true;

    private void sendComment(String comment,String bookKey){

        // When there is no network, or the text fails the not-empty check, nothing is sent and the
        // button stays enabled.
        if (NetworkUtils.isNetworkAvailable(this) && InputValidator.validateNotEmpty(this,comment,commentEt)){
            sendEnabled=false;
            sendCommentEt.setAlpha(0.5f);
            String note = FormatUtils.urlEncode(comment);

        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_main&user=" +
                SharedPrefs.getString2(this,"userInfo","username")+"&note=" + note + "&book_key="+bookKey;
        Log.d("send",url);
        ApiRequest request = new ApiRequest(Request.Method.POST, url, null,
                new SendCommentResponseListener(this), new SendCommentErrorListener(this));
        MyApp.getRequestQueue().add(request);
    }}

    @Override
    public void setBookInfo(String title, String imageUrl, String key) {
        collapsingToolbar.setTitle(title);
        Glide.with(this).load(imageUrl).into(backdrop);
        Log.d("test",title+">>>>"+imageUrl);
        // Overwrites the key read from the intent, so comments sent after this call go to this
        // book.
        bookKey = key;
    }


    @Override
    public void onBackPressed() {

        // Lets the fragment finish the activity, first opening the main screen when the screen was
        // reached through a link, and then runs the default back handling.
        commentFragment.finishOrReturnHome();

        super.onBackPressed();

    }

    @OnClick(R.id.send_comment_et)
    public void onClick() {
        if (sendEnabled) {
            sendComment(commentEt.getText().toString(), bookKey);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment1);
        bookKey = getIntent().getStringExtra("key_id");
        bookImage = getIntent().getStringExtra("book_img");
        // Binding must come after setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);
        commentFragment= (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Glide.with(this).load(bookImage).into(backdrop);
        collapsingToolbar.setTitle(getIntent().getStringExtra("book_name"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            commentFragment.finishOrReturnHome();
            handled = true;
        } else if (item.getItemId() == R.id.share) {
            commentFragment.showSharePopup();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    protected void onResume() {
        sendCommentEt.setAlpha(1f);
        sendEnabled=true;
        super.onResume();
    }
}
