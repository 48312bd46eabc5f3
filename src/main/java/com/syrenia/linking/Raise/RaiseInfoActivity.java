/*
 * Shows one crowdfunding project and lets a logged-in user comment on it. The starting Intent must
 * carry "title" and "img" strings and an "id" int. setupViews puts the title and image on screen.
 * onClick posts the comment with request code 121, and responseSuccess handles that reply by
 * emptying the input and calling loadComments on the fragment in the R.id.comment container. The
 * edit icon opens LaunchRaiseActivity for the same id, and setEditVisible lets other code show or
 * hide that icon.
 */
package com.syrenia.linking.Raise;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.AppUtils;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.ErrorCodeToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaiseInfoActivity extends NetActivity {

    @Bind(R.id.backdrop)
    ImageView backdrop;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rootCoor)
    CoordinatorLayout rootCoor;
    @Bind(R.id.comment_et)
    TextInputEditText commentEt;
    @Bind(R.id.edit_project_im)
    ImageView editProjectIm;
    /**
     * Static, so it holds the title from whichever instance ran setupViews last, and it keeps that
     * value after the activity is gone.
     */
    public static String currentTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request is fetched before any click can happen, since onClick sends through it.
        request = getRequest();
        setContentView(R.layout.acitivty_raise_info);
        // Binding has to follow setContentView, because the views are looked up in the layout just
        // set, and it has to come before setupViews, which uses toolbar and backdrop.
        ButterKnife.bind(this);
        setupViews();
    }
    private void setupViews(){


        currentTitle = getIntent().getExtras().getString("title");
        toolbar.setTitle(currentTitle);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The backdrop's size is set from the screen width before Glide starts loading the "img"
        // URL into it.
        ImageUtils.setRatioSize(backdrop, DeviceReporter.getScreenWidth(this));
        Glide.with(this).load(getIntent().getExtras().getString("img")).into(backdrop);

    }
    @Override
    public void responseSuccess(JSONObject jsonObject, int what) {
        // 121 is the request code used by request.postForm in onClick. Responses with other codes are
        // ignored.
        if(what == 121) {
            try {
                // An error value other than 0 takes the else branch, where "msg" is read as an int
                // code for ErrorCodeToast; a JSONException from either read is only printed.
                if (jsonObject.getInt("error") == 0) {
                    commentEt.setText("");
                    InputUtils.hideKeyboard(commentEt);
                    ((RaiseInfoFragment)getSupportFragmentManager().findFragmentById(R.id.comment)).loadComments(1,true);
                } else {
                    ErrorCodeToast.showErrorToast(RaiseInfoActivity.this, jsonObject.getInt("msg"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    @OnClick(R.id.send_comment_im)
    public void onClick() {
        if(UserUtils.checkLogin(RaiseInfoActivity.this)){
           String commentText =  commentEt.getText().toString();
            // Input made only of spaces counts as empty: "   " trims to length 0, so the prompt
            // toast is shown and nothing is posted.
            if(commentText.trim().length()<1){
                CustomToast.showToast(RaiseInfoActivity.this,"请输入",Toast.LENGTH_SHORT);
            }else{
                String content = commentText.trim();
                String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=create&cid="
                        + getIntent().getExtras().getInt("id");
                Map<String, String> params = new HashMap<>();
                params.put("user", UserUtils.getUsername(this));
                params.put("content", content);
                Log.d("comment",url);
                // Sent with code 121 so that responseSuccess can tell this reply apart from
                // others.
                request.postForm(url,121,params);
                commentEt.setFocusable(true);
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The toolbar's up arrow, turned on in setupViews, arrives as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            AppUtils.closeActivity(this);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @OnClick(R.id.edit_project_im)
    public void onEditClick(){
        Intent intent = new Intent(this,LaunchRaiseActivity.class);
        intent.putExtra("id",getIntent().getExtras().getInt("id"));
        startActivity(intent);

    }
    public void setEditVisible(boolean visible){
        // editProjectIm stays null until ButterKnife.bind runs in onCreate, so a call made before
        // that is ignored.
        if(editProjectIm!=null){
            if(visible){
                editProjectIm.setVisibility(View.VISIBLE);
            }else {
                editProjectIm.setVisibility(View.GONE);
            }
        }
    }
}
