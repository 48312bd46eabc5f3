/*
 * Shows one comment with its replies and lets the user reply to it or delete a reply. onCreateView
 * reads the comment's group id, author nickname, avatar, text and time from the host activity's
 * intent. It then shows the comment header, requests the first page of replies, and wires the list
 * of reply maps to a CommentAdapter. Network results arrive in separate listener objects that
 * receive this fragment, and every request goes onto the shared queue from MyApp. canSend is
 * cleared before a send and checked by onClick, and canLoadMore is cleared before each later page
 * load.
 */
package syrenia.AllComment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syrenia.linking.R;

import java.util.ArrayList;
import java.util.Map;

import com.syrenia.linking.component.DividerItemDecoration;
import syrenia.component.ApiRequest;
import syrenia.util.ImageUtil;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;

/**
 * 二级评论
 */

public class ChildCommentFragment extends Fragment {
    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.comment_et)
    EditText commentEt;
    @Bind(R.id.delete_comment_im)
    ImageView deleteComment;

    private View rootView;
    CommentAdapter commentAdapter;
    /**
     * The same list instance is handed to CommentAdapter in setupRecycler, so replacing this
     * object would leave the adapter on the old list.
     */
    ArrayList<Map<String, Object>> comments = new ArrayList<>();
    @Bind(R.id.send_comment_et)
    ImageView sendComment;
    private String groupId;
    private String nickname;
    private String avatarUrl;//该条回复的头像
    /**
     * Starts as the comment author's nickname in onCreateView and is sent as the target of each
     * reply.
     */
    String targetName;//回复目标的nickname
    LinearLayoutManager layoutManager;

    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.user_name_tv)
    TextView userNameTv;
    @Bind(R.id.comment_content_tv)
    TextView commentContentTv;
    @Bind(R.id.comment_time_tv)
    TextView commentTimeTv;
    @Bind(R.id.comment_num)
    TextView commentNum;
    int totalCount;
    int pageCount;
    /**
     * Starts at 1 because loadFirstPage always asks for page_place=1.
     */
    private int currentPage = 1;
    /**
     * 加载下一页时置为 false
     */
    boolean canLoadMore = true;
    /**
     * 发送评论时置为 false
     */
    boolean canSend = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_child1, container, false);
        ButterKnife.bind(this, rootView);
        commentEt.setFocusable(true);
        // A missing group_id extra leaves groupId null, and string concatenation then puts the
        // text null into every request URL.
        groupId = getActivity().getIntent().getStringExtra("group_id");
        nickname = getActivity().getIntent().getStringExtra("nickname");
        avatarUrl = getActivity().getIntent().getStringExtra("img");
        // Replies target the comment's author by default.
        targetName = nickname;

        showUserInfo();
        // The request is only queued here, and Volley delivers its response later on the main
        // thread, after setupRecycler has run in this same call.
        loadFirstPage();

        setupRecycler();

        return rootView;
    }

    private Drawable loadDefaultIcon(Context context, int iconId) {
        // Decodes the drawable resource through ImageUtil and wraps the bitmap so Glide can show
        // it as a placeholder while the avatar loads.
        Bitmap bitmap = ImageUtil.readBitmap(context, iconId);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private void showUserInfo() {
        // Glide loads avatarUrl as a centre-cropped bitmap and hands it to AvatarTarget, which
        // holds this fragment and the icon view, instead of setting the image directly.
        Glide.with(getActivity())
                .load(avatarUrl)
                .asBitmap()
                .placeholder(loadDefaultIcon(getActivity(), R.drawable.defult_user_icon))
                .centerCrop()
                .into(new AvatarTarget(this, userIcon));

        userNameTv.setText(getActivity().getIntent().getStringExtra("nickname"));
        commentContentTv.setText(getActivity().getIntent().getStringExtra("note"));
        commentTimeTv.setText(getActivity().getIntent().getStringExtra("time"));
    }

    /**
     * 加载指定页的评论
     */
    private void loadPage(int page) {
        // This method never sets the flag back to true.
        canLoadMore = false;
        // For example, page 3 gives page_number=10&page_place=3: page_number carries the fixed
        // size 10 and page_place carries the page, counted from 1.
        String url = ApiUrls.serviceUrl +
                "lbl_service/index.php?m=m_book&f=comment&id=comment_child_detail" +
                "&group_id=" + groupId +
                "&page_number=10" +
                "&page_place=" + page;
        Log.d("tang", LogUtils.formatMessage("") + url);

        ApiRequest stringRequest = new ApiRequest(Request.Method.GET, url,
                null, new MoreRepliesResponseListener(this), new MoreRepliesErrorListener(this));
        MyApp.getRequestQueue().add(stringRequest);
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it shows the keyboard only if it
        // is hidden. Focus then moves to the field so typed text lands there.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    private void confirmDelete(final String keyId) {
        // The positive button's listener receives keyId, which identifies the reply to delete; the
        // negative one receives only the fragment.
        new AlertDialog.Builder(getActivity())
                .setMessage("删除评论？")
                .setPositiveButton("确定", new ConfirmDeleteListener(this, keyId))
                .setNegativeButton("取消", new CancelDeleteListener(this))
                .show();
    }

    /**
     * 发送回复
     */
    private void sendComment(String content, String target, String groupId) {
        // onClick refuses further sends while this is false, and nothing in this class sets it
        // back to true.
        canSend = false;
        String root = ApiUrls.serviceUrl + "lbl_service/index.php?";
        // Only target and content pass through FormatUtils.urlEncode; groupId and the stored
        // username go into the URL as they are.
        target = FormatUtils.urlEncode(target);
        content = FormatUtils.urlEncode(content);

        // The reply travels in the query string of a POST whose body argument is null.
        String url = root + "m=m_book" +
                "&f=comment" +
                "&id=comment_child" +
                "&user=" + SharedPrefs.getString2(getActivity(), "userInfo", "username") +
                "&note=" + content +
                "&group_id=" + groupId +
                "&target=" + target;
        Log.d("send", url);

        ApiRequest stringRequest = new ApiRequest(Request.Method.POST, url,
                null, new SendResponseListener(this), new SendErrorListener(this));
        MyApp.getRequestQueue().add(stringRequest);
    }

    @OnClick(R.id.send_comment_et)

    public void onClick() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Validation runs before canSend is checked, so an empty field is still flagged while
            // a send is in flight. With no network, a tap does nothing.
            if (InputValidator.validateNotEmpty(getActivity(), commentEt.getText().toString(), commentEt) && canSend) {
                sendComment(commentEt.getText().toString(), targetName, groupId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every @Bind field, so a listener that arrives after this finds null
        // views.
        ButterKnife.unbind(this);
    }


    /**
     * Sends the same request as loadPage(1), but it leaves canLoadMore untouched and uses the
     * Replies listeners instead of the MoreReplies ones.
     */
    final void loadFirstPage() {
        String url = ApiUrls.serviceUrl +
                "lbl_service/index.php?m=m_book" +
                "&f=comment&id=" +
                "comment_child_detail" +
                "&group_id=" + groupId +
                "&page_number=" + 10 +
                "&page_place=" + 1;
        Log.d("tang", LogUtils.formatMessage("") + url);
        ApiRequest stringRequest = new ApiRequest(Request.Method.GET, url,
                null, new RepliesResponseListener(this), new RepliesErrorListener(this));
        MyApp.getRequestQueue().add(stringRequest);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        commentRecycler.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes never alter its own size, which
        // lets it skip relaying out itself.
        commentRecycler.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(getActivity(), comments, nickname);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Item taps and scrolling are handled by listener objects that each hold this fragment.
        commentAdapter.setOnItemClickListener(new ItemClickListener(this));
        commentRecycler.addOnScrollListener(new ScrollListener(this));
    }

    final void deleteComment(String keyId) {
        // The action id is built as comment_child_delete from two string pieces, and the user
        // comes from the userInfo preferences.
        String url = ApiUrls.serviceUrl +
                "lbl_service/index.php?m=m_book&f=comment&id=" +
                "comment_child" +
                "_delete&key_id=" + keyId +
                "&user=" + SharedPrefs.getString2(getActivity(), "userInfo", "username");
        Log.d("send", url);
        // Unlike the other requests, this one uses Volley's plain StringRequest instead of
        // ApiRequest.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new DeleteResponseListener(this), new DeleteErrorListener(this));
        MyApp.getRequestQueue().add(stringRequest);
    }
}
