/*
 * Collects typed feedback and a contact entry and sends both to the server as query parameters of
 * a GET request. onCreate inflates the layout, looks up the two text fields and the submit button,
 * and gives the button a FeedbackClickListener bound to this activity. submitFeedback reads the
 * fields, picks which stored value identifies the user, builds the URL on ServerUrls.feedbackUrl
 * and queues a Volley request on MyApp's queue, with results going to FeedbackResponseListener and
 * FeedbackErrorListener.
 */
package syrenia.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.FitActivity;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

public class UserFeedbackActivity extends FitActivity {

    EditText feedbackEdit;
    EditText phoneEdit;
    private Button submitButton;

    final void submitFeedback(){
        String feedbackUrl;
        // A stored token longer than five characters, e.g. eight, makes the stored username the
        // user; otherwise, empty token included, the start/isFirstInterview value that
        // SartFragment checks is sent instead.
        if(SharedPrefs.getString2(this, "userInfo","token").length()>5){
            // Note and contact go through Uri.encode so spaces, & and other reserved characters
            // typed by the user don't split the query; feedbackUrl must already carry a query,
            // since the parameters are appended with &.
            feedbackUrl = ServerUrls.feedbackUrl + "&user=" +
                    SharedPrefs.getString2(this,"userInfo","username")+ "&note="+Uri.encode(this.feedbackEdit.getText
                    ().toString())+"&contact="+Uri.encode(this.phoneEdit.getText().toString());
        }else {
            feedbackUrl = ServerUrls.feedbackUrl + "&user="+
                    SharedPrefs.getString2(this,"start","isFirstInterview") + "&note="+Uri.encode(this
                    .feedbackEdit.getText().toString())+"&contact="+Uri.encode(this.phoneEdit.getText().toString());
        }
        Log.d("trace", LogUtils.formatMessage("") + feedbackUrl);
        // A GET with no body; submitFeedback returns at once and the outcome arrives later in the
        // listeners.
        JsonObjectRequest feedbackRequest = new JsonObjectRequest(Request.Method.GET, feedbackUrl, null,
                new FeedbackResponseListener(this),
                new FeedbackErrorListener(this));
        MyApp.getRequestQueue().add(feedbackRequest);
    }

    /**
     * Only on 4.4 exactly: translucent status bar and a root that doesn't fit system windows; it
     * must follow setContentView because it looks up rootCoor.
     */
    public void setupStatusBar(){
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            CoordinatorLayout rootCoor = (CoordinatorLayout)findViewById(R.id.rootCoor);
            rootCoor.setFitsSystemWindows(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        // Looked up right after setContentView; submitFeedback reads feedbackEdit and phoneEdit,
        // so it relies on this having run.
        this.feedbackEdit = (EditText) findViewById(R.id.et_feedback);
        this.phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        this.submitButton = (Button)findViewById(R.id.btn_feedback);
        submitButton.setOnClickListener(new FeedbackClickListener(this));
        //设置状态栏
        setupStatusBar();
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // home is the up arrow enabled in onCreate and closes this screen; other items go to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
