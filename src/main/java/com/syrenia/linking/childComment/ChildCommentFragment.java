/*
 * Shows one top-level comment, taken from the hosting activity's intent, as the list header, and
 * pages in its child replies ten at a time. Each network call goes through request.requestJson
 * with one of four integer ids. responseSuccess and responseError dispatch on that id to the
 * delete, load-more, send or refresh handlers. The comments list and headerData map are shared
 * with the adapter by reference, so handlers change them and then call notifyDataSetChanged.
 * replyUserId is whom the next reply targets: the top comment's author by default, changed by taps
 * in the list, and reset after a successful send.
 */
package com.syrenia.linking.childComment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.model.BookInfo;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCommentFragment extends NetFragment {

    @Bind(R.id.main_ll)
    FrameLayout mainLl;
    @Bind(R.id.send_comment_im)
    ImageView sendCommentIv;
    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.comment_et)
    TextInputEditText commentEt;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout mSwipRefresh;
    private String groupId;
    private String userId;
    private String avatarUrl;
    private String nickname;
    /**
     * Target id sent with the next reply; it starts as userId and returns to it after each
     * successful send.
     */
    private String replyUserId;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * These ids route each response to its handler, so they must stay distinct.
     */
    int deleteRequestId = 11;
    int loadMoreRequestId = 12;
    int refreshRequestId = 13;
    int sendRequestId = 14;
    private ChildCommentAdapter adapter;
    private HashMap<String, Object> headerData;
    private List<BookInfo> comments = new ArrayList<>();
    /**
     * Page index for the next load-more request. A refresh sets it to 2 because the refresh itself
     * fetched page 1.
     */
    private int pageNumber = 1;
    /**
     * Stops the scroll listener from firing overlapping load-more requests; it is cleared in
     * loadMore and set again when that request succeeds or fails.
     */
    private boolean canLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        empty = getEmpty();
        // request must be assigned before refreshComments runs at the end of this method, because
        // every load uses it.
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_comment_child, container, false);
        ButterKnife.bind(this, rootView);
        commentEt.setFocusable(true);

        groupId = getActivity().getIntent().getStringExtra("group_id");
        nickname = getActivity().getIntent().getStringExtra("nickname");
        userId = getActivity().getIntent().getStringExtra("user");
        avatarUrl = getActivity().getIntent().getStringExtra("img");
        Log.d("icon", LogUtils.formatMessage(avatarUrl));
        replyUserId = userId;

        // Order matters: the header map is built before the adapter that holds it, and the adapter
        // exists before refreshComments sets its footer state.
        initHeaderData();

        initRefresh();
        initRecycler();
        refreshComments();
        return rootView;
    }

    private void initHeaderData() {
        headerData = new HashMap<>();
        headerData.put("img", avatarUrl);
        headerData.put("user", userId);
        headerData.put("nickname", nickname);
        headerData.put("note", getActivity().getIntent().getStringExtra("note"));
        headerData.put("time", getActivity().getIntent().getStringExtra("time"));
        headerData.put("comment_num", getResources().getString(R.string.comment)+"(0)");
    }

    private void initRefresh() {
        mSwipRefresh.setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.bg_day));
        mSwipRefresh.setPtrHandler(new ScrollAwareRefreshHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network the refresh completes at once, so the pull indicator does not
                // stay open.
                if (!NetworkUtils.isNetworkAvailable(getActivity())){
                    MyApp.showRoamingSnackbar(rootView, getActivity());
                    mSwipRefresh.refreshComplete();
                }else if (NetworkUtils.isNetworkAvailable(getActivity())){
                    refreshComments();
                }
            }
        });
    }

    private void initRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());

        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setHasFixedSize(true);

        adapter = new ChildCommentAdapter(getActivity(), comments, userId, headerData);

        commentRecycler.setAdapter(adapter);

        commentRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        adapter.setCommentActionListener(new ChildCommentAdapter.CommentActionListener() {
            @Override
            public void onCommentLongClick(View view, int position, String keyId) {
                // Long presses arrive only for the user's own replies, because the adapter filters
                // them.
                showDeleteDialog(keyId);
            }

            @Override
            public void onReplyClick(View view, String userId, String nickname) {
                // A tap only changes the reply target and the hint; the text is sent when the send
                // icon is pressed.
                replyUserId = userId;
                commentEt.setHint("@" + nickname);
                showKeyboard(commentEt);
            }
        });

        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page while scrolling down once the last visible row is within
                // four of the end. For example, 10 replies give 12 rows, so loading starts when
                // row 8 becomes visible.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount()-4
                        && dy > 0 && canLoadMore) {
                    loadMore();
                }
            }
        });
    }

    private void showDeleteDialog(final String commentId) {
        // Confirming deletes the comment by its id; the negative button only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(commentId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        }).show();
    }

    private void showKeyboard(EditText editText){
        InputMethodManager methodManager = (InputMethodManager) editText.getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Shows the soft keyboard with SHOW_FORCED, then makes the field focusable in touch mode
        // and focuses it.
        methodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void loadMore() {
        // Cleared before the request, so further scroll events queue no other page until this one
        // returns.
        canLoadMore = false;
        // page_number carries the page size of 10 and page_place the page index.
        String detailUrl = ApiUrls.bookUrl+ "&f=comment&id=comment_child_detail&group_id="
                + groupId + "&page_number=10&page_place=" + pageNumber;
        Log.d("child", LogUtils.formatMessage(detailUrl));
        adapter.setFooterState(2);
        adapter.notifyDataSetChanged();
        request.requestJson(detailUrl, loadMoreRequestId);
    }

    private void refreshComments() {
        // Always asks for page 1; onDetailLoaded replaces the whole list with it.
        String detailUrl = ApiUrls.bookUrl+ "&f=comment&id=comment_child_detail&group_id="
                + groupId + "&page_number=10&page_place=1";
        Log.d("tang", LogUtils.formatMessage(detailUrl));
        adapter.setFooterState(2);
        adapter.notifyDataSetChanged();
        request.requestJson(detailUrl, refreshRequestId);
    }

    private void sendComment(String content, String replyId, String groupId) {
        // The content and target are URL-encoded, while the username goes into the URL as
        // returned.
        String target = FormatUtils.urlEncode(replyId);
        String encodedContent = FormatUtils.urlEncode(content);
        String commentUrl = ApiUrls.bookUrl+ "&f=comment&id=comment_child&user="
                + UserUtils.getUsername(getActivity()) +  "&note=" + encodedContent
                + "&group_id=" + groupId
                + "&target=" + target
                +"&base64=1";
        Log.d("send", LogUtils.formatMessage(commentUrl));
        request.requestJson(commentUrl, sendRequestId);
    }

    private void deleteComment(String commentId) {
        String commentUrl = ApiUrls.bookUrl+ "&f=comment&id=comment_child_delete&key_id="
                + commentId + "&user=" + UserUtils.getUsername(getActivity());
        request.requestJson(commentUrl, deleteRequestId);
        Log.d("child", commentUrl);
    }

    @OnClick(R.id.send_comment_im)
    public void onClick() {
        // Nothing happens unless checkLogin passes, and blank input only shows a toast.
        if (UserUtils.checkLogin(getActivity())) {
            if (FormatUtils.isBlank(commentEt.getText().toString())) {
                CustomToast.showToast(getActivity(), "你还没有输入任何内容", Toast.LENGTH_SHORT);
            }else{
                // The dimmed send icon marks a send in progress; onCommentSent and onSendError
                // both restore it.
                sendCommentIv.setImageResource(R.drawable.send_light);
                sendCommentIv.setAlpha(0.5F);
                sendComment(commentEt.getText().toString(),  replyUserId, groupId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null, so handlers that run later check mSwipRefresh
        // before using it.
        ButterKnife.unbind(this);
    }

    @Override
    public void responseSuccess(JSONObject response, int requestId) {
        // A successful delete reloads page 1 instead of removing the row locally.
        if (requestId == deleteRequestId) {
            refreshComments();
        }else if (requestId == loadMoreRequestId) {
            onReplyListLoaded(response);
        }else if (requestId == sendRequestId) {
            onCommentSent(response);
        } else if (requestId == refreshRequestId) {
            onDetailLoaded(response);
        }
    }

    @Override
    public void responseError(int requestId) {
        if (requestId == deleteRequestId) {
            // An empty message makes showToast fall back to the generic retry text.
            showToast("");
        }else if (requestId == loadMoreRequestId) {
            onLoadMoreError();
        } else if (requestId == sendRequestId) {
            onSendError();
        } else if (requestId == refreshRequestId) {
            onRefreshError();
        }
    }

    @Override
    public void onEmptyClick(View view) {
        refreshComments();
    }


    @Override
    public void onStart() {
        Analytics.pageStart(getActivity(), "");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.pageEnd(getActivity(), "");
        // Each of the four request kinds is cancelled when the fragment stops.
        request.cancelRequests(deleteRequestId);
        request.cancelRequests(loadMoreRequestId);
        request.cancelRequests(refreshRequestId);
        request.cancelRequests(sendRequestId);
    }

    private void onLoadMoreError() {
        showToast("");
        // Re-enabled so the next scroll retries the same page, since pageNumber was not advanced.
        canLoadMore = true;
    }

    private void onRefreshError() {
        // Footer state 3 hides the spinner, and the list keeps whatever it already held.
        adapter.setFooterState(3);
        adapter.notifyDataSetChanged();
        if (mSwipRefresh != null) {
            mSwipRefresh.refreshComplete();
        }
    }

    private void onSendError() {
        sendCommentIv.setImageResource(R.drawable.send);
        sendCommentIv.setAlpha(1.0F);
        showToast("");
    }

    private void onReplyListLoaded(JSONObject response) {
        // Re-enabled before parsing, so load-more works again even if parsing throws.
        canLoadMore = true;
        try {
            JSONArray replies = ((JSONObject) response.get("msg")).getJSONArray("note");
            // An empty page sets footer state 5 and leaves pageNumber as it is; a non-empty page
            // advances it. For example, pageNumber is 2 after a refresh, and a non-empty second
            // page makes it 3.
            if (replies.length() <= 0){
                adapter.setFooterState(5);
            }else{
                adapter.setFooterState(3);
                pageNumber = pageNumber + 1;
            }
            // Replies are appended to the same list the adapter shows.
            for (int i = 0; i < replies.length(); i++) {
                JSONObject jsonComment = (JSONObject) replies.get(i);
                BookInfo reply = new BookInfo();
                reply.setAuthor(jsonComment.getString("nickname"));
                reply.setContent(jsonComment.getString("note"));
                reply.setTime(jsonComment.getString("time"));
                reply.setIconUrl(jsonComment.getString("img"));
                reply.setTargetUserId(jsonComment.getString("target"));
                reply.setTargetNickname(jsonComment.getString(ServerUrls.nicknameKey));
                reply.setCommentId(jsonComment.getString("key_id"));
                reply.setUserId(jsonComment.getString("user"));
                comments.add(reply);
            }
            adapter.notifyDataSetChanged();
            Log.d("tang", LogUtils.formatMessage(comments + ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCommentSent(JSONObject response) {
        sendCommentIv.setImageResource(R.drawable.send);
        sendCommentIv.setAlpha(1.0F);
        // The response body is not read; the list is reloaded from page 1 so the new reply
        // appears.
        refreshComments();
        commentEt.setHint("");
        // Aims the next reply back at the top comment's author, then clears the hint and the text
        // and hides the keyboard.
        replyUserId = userId;
        commentEt.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
    }

    private void onDetailLoaded(JSONObject response) {
        // The list is cleared before parsing, so a refresh always replaces the earlier replies
        // with page 1.
        comments.clear();
        try {
            JSONObject msg = (JSONObject) response.get("msg");
            JSONArray note = msg.getJSONArray("note");
            JSONObject page = msg.getJSONObject("page");
            pageNumber = 2;
            // isAdded guards getResources, which throws once the fragment is detached from its
            // activity.
            if (isAdded()) {
                // max_place supplies the count shown after the comment label; for example, 7 gives
                // the label followed by (7).
                headerData.put("comment_num", getResources().getString(R.string.comment) +"(" + page.getInt("max_place") +")");
            }
            // No replies sets footer state 5 and any replies set 3; both hide the spinner.
            if (note.length() < 1) {
                adapter.setFooterState(5);
            }else{
                adapter.setFooterState(3);
            }
            for (int i = 0; i < note.length(); i++) {
                JSONObject jsonComment = (JSONObject) note.get(i);
                BookInfo reply = new BookInfo();
                reply.setAuthor(jsonComment.getString("nickname"));
                reply.setContent(jsonComment.getString("note"));
                reply.setTime(jsonComment.getString("time"));
                reply.setIconUrl(jsonComment.getString("img"));
                reply.setTargetUserId(jsonComment.getString("target"));
                reply.setTargetNickname(jsonComment.getString(ServerUrls.nicknameKey));
                reply.setCommentId(jsonComment.getString("key_id"));
                reply.setUserId(jsonComment.getString("user"));
                comments.add(reply);
            }
            adapter.notifyDataSetChanged();
            if (mSwipRefresh != null) {
                mSwipRefresh.refreshComplete();
            }
            Log.d("tang", LogUtils.formatMessage(comments + ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showToast(String msg) {
        // Skipped when detached, because getResources and getActivity need an attached fragment.
        if (isAdded()) {
            if (FormatUtils.isBlank(msg)) {
                CustomToast.showToast(getActivity(), getResources().getString(R.string.error_try_agin)
                        , Toast.LENGTH_SHORT);
            }else{
                CustomToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
            }
        }
    }
}
