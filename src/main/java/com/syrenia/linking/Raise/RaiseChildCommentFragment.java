/*
 * Shows the replies under one comment group and lets the signed-in user post, reply to and delete
 * them. onCreateView reads the group id, owner and header data from the host activity's intent,
 * then builds the header map, the refresh handler and the list, and fetches page one. Every server
 * call goes through request.requestJson with one of four ids, and responseSuccess and
 * responseError route each reply by that id. A successful delete or send triggers a fresh page-one
 * reload. toUser holds whom the next reply is addressed to: it starts as the group owner and
 * changes when a comment is tapped.
 */
package com.syrenia.linking.Raise;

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

public class RaiseChildCommentFragment extends NetFragment {
    @Bind(R.id.comment_et)
    TextInputEditText commentEt;
    private LinearLayoutManager layoutManager;
    private String user;
    private String groupId;
    private String nickname;
    /**
     * These are the rows the adapter was built on. A page-one reply clears and refills them, and
     * each further page adds to them.
     */
    private List<BookInfo> commentList = new ArrayList<>();
    private CommentAdapter adapter;
    private HashMap<String, Object> commentInfo;
    /**
     * This is the page the next loadMoreComments asks for. A full reload sets it to 2, and each
     * non-empty extra page increments it.
     */
    private int page = 1;
    @Bind(R.id.main_ll)
    FrameLayout mainLl;
    @Bind(R.id.send_comment_im)
    ImageView sendCommentIv;
    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout mSwipRefresh;
    /**
     * Keeps only one load-more request in flight. loadMoreComments clears it, and the reply or
     * failure for moreRequest sets it again.
     */
    private boolean canLoadMore = true;
    private String toUser;
    private String avatarUrl;
    private View rootView;
    /**
     * These ids are passed to requestJson and matched in responseSuccess, responseError and
     * onStop. They must stay distinct, or replies would be routed to the wrong handler.
     */
    int deleteRequest = 11;
    int moreRequest = 12;
    int listRequest = 13;
    int sendRequest = 14;


    /**
     * Runs only when checkLogin passes, and a blank draft just shows a toast. Otherwise the send
     * icon is dimmed to 0.5 alpha until onCommentSent or onSendFailed restores it.
     */
    @OnClick(R.id.send_comment_im)
    public void onClick() {
        if (UserUtils.checkLogin(getActivity())) {
            if (FormatUtils.isBlank(commentEt.getText().toString())) {
                CustomToast.showToast(getActivity(), "你还没有输入任何内容", Toast.LENGTH_SHORT);
            } else {
                sendCommentIv.setImageResource(R.drawable.send_light);
                sendCommentIv.setAlpha(0.5f);
                sendComment(commentEt.getText().toString(), toUser, groupId);
            }
        }
    }


    /**
     * Order matters here. commentInfo must exist before initRecycler hands it to the adapter, and
     * the adapter must exist before requestChildComments sets its footer state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_comment_child, container, false);
        ButterKnife.bind(this, rootView);
        commentEt.setFocusable(true);
        groupId = getActivity().getIntent().getStringExtra("group_id");
        nickname = getActivity().getIntent().getStringExtra("nickname");
        user = getActivity().getIntent().getStringExtra("user");
        avatarUrl = getActivity().getIntent().getStringExtra("img");
        Log.d("icon", LogUtils.formatMessage(avatarUrl));
        // Replies go to the group owner until a comment tap picks another target.
        toUser = user;
        initCommentInfo();
        initRefresh();
        initRecycler();
        requestChildComments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Tapping the empty view retries the page-one request.
     */
    @Override
    public void onEmptyClick(View v) {
        requestChildComments();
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
        // Cancels requests under each of the four ids this fragment uses once it stops.
        request.cancelRequests(deleteRequest);
        request.cancelRequests(moreRequest);
        request.cancelRequests(listRequest);
        request.cancelRequests(sendRequest);
    }

    /**
     * Toggles the soft keyboard, then makes the field focusable in touch mode so that requestFocus
     * can take effect while the device is in touch mode.
     */
    private void focusAndShowKeyboard(final EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

    }

    /**
     * The delete request is sent only from the positive button. Its success reply then reloads the
     * list from page one.
     */
    private void showDeleteDialog(final String commentId) {
        //删除评论前的确认对话框
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(commentId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Posts a reply to the group id as the signed-in user, addressed to reply_to. Only reply_to
     * and content are URL-encoded; the username and id are inserted as they are.
     */
    private void sendComment(String content, String reply_to, String id) {
        String url;
        String reply = "&cid=";
        //需要加%和&的问题
        reply_to = FormatUtils.urlEncode(reply_to);
        content = FormatUtils.urlEncode(content);
        url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=create_child&user=" + UserUtils.getUsername(getActivity()) + "&to_user=" + reply_to + reply + id + "&content=" + content;
        Log.d("send", LogUtils.formatMessage(url));
        request.requestJson(url, sendRequest);
    }

    /**
     * Handles a further page. canLoadMore is re-enabled first so the scroll listener can fire
     * again. A non-empty note array advances page (for example from 2 to 3) and appends each
     * entry. An empty one sets footer state 5 and leaves page unchanged. On a JSON error, the rows
     * parsed before it stay in the list and the adapter is not notified.
     */
    private void appendChildComments(JSONObject jsonObject) {
        canLoadMore = true;
        try {
            JSONArray array = ((JSONObject) jsonObject.get("msg")).getJSONArray("note");
            if (array.length() > 0) {
                adapter.setFooterState(3);
                page++;
            } else {
                adapter.setFooterState(5);
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                JSONObject userObject = object.getJSONObject("user");
                JSONObject toUserObject = object.getJSONObject("to_user");
                BookInfo info = new BookInfo();
                info.setAuthor(userObject.getString("nickname"));
                info.setContent(object.getString("comment"));
                info.setTime(object.getString("create_time"));
                info.setIconUrl(userObject.getString("img"));
                info.setTargetUserId(toUserObject.getString("user"));
                info.setTargetNickname(toUserObject.getString("nickname"));
                info.setCommentId(object.getString("id"));
                info.setUserId(userObject.getString("user"));
                commentList.add(info);
            }
            adapter.notifyDataSetChanged();
            Log.d("tang", LogUtils.formatMessage(commentList + ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the delete for one child comment id on behalf of the signed-in user. The outcome
     * arrives under deleteRequest.
     */
    private void deleteComment(String id) {
        //"删除子评论
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=delete_child&cid=" + id + "&user=" + UserUtils.getUsername(getActivity());
        request.requestJson(url, deleteRequest);
        Log.d("child", url);
    }

    /**
     * Replaces the list with page one. commentList is cleared before parsing, so a malformed reply
     * leaves the list empty. On that path the adapter is not notified and refreshComplete is not
     * called.
     */
    private void showChildComments(JSONObject jsonObject) {
        commentList.clear();
        try {
            JSONObject object = jsonObject.getJSONObject("msg");
            // Tests the serialized msg text for "note". Without it, the list stays empty and
            // footer state 5 is shown.
            if (object.toString().contains("note")) {
                JSONArray array = object.getJSONArray("note");
                // Page one is now loaded, so the next loadMoreComments asks for page 2.
                page = 2;
                // getResources needs the fragment to be attached. The count is this page's length:
                // for example, 12 replies give the comment string plus "(12)".
                if (isAdded()) {
                    commentInfo.put("comment_num", getResources().getString(R.string.comment) + "(" + array.length() + ")");
                }
                if (array.length() < 1) {
                    adapter.setFooterState(5);
                } else {
                    adapter.setFooterState(3);

                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject comment = (JSONObject) array.get(i);
                    JSONObject userObject = comment.getJSONObject("user");
                    JSONObject toUserObject = comment.getJSONObject("to_user");
                    BookInfo info = new BookInfo();
                    info.setAuthor(userObject.getString("nickname"));
                    info.setIconUrl(userObject.getString("img"));
                    info.setUserId(userObject.getString("user"));
                    info.setTargetUserId(toUserObject.getString("user"));
                    info.setTargetNickname(toUserObject.getString("nickname"));
                    info.setContent(comment.getString("comment"));
                    info.setTime(comment.getString("create_time"));
                    info.setCommentId(comment.getString("id"));
                    commentList.add(info);
                }

            } else {
                adapter.setFooterState(5);
            }
            adapter.notifyDataSetChanged();
            if (mSwipRefresh != null) {
                mSwipRefresh.refreshComplete();
            }
            Log.d("tang", LogUtils.formatMessage(commentList + ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the header map from the intent extras and the avatar already read in onCreateView.
     * The count starts at zero until showChildComments replaces it. This is the map handed to the
     * adapter in initRecycler.
     */
    private void initCommentInfo() {
        commentInfo = new HashMap<>();
        commentInfo.put("img", avatarUrl);
        commentInfo.put("user", user);
        commentInfo.put("nickname", nickname);
        commentInfo.put("note", getActivity().getIntent().getStringExtra("note"));
        commentInfo.put("time", getActivity().getIntent().getStringExtra("time"));
        commentInfo.put("comment_num", getResources().getString(
                R.string.comment) + "(0)");//初始为0条
    }


    /**
     * Routes failures by request id. A failed delete only shows the generic toast, while the other
     * cases also reset their own UI state.
     */
    @Override
    public void responseError(int id) {
        if (id == deleteRequest) {
            showToastMessage("");
        } else if (id == moreRequest) {
            onLoadMoreFailed();
        } else if (id == sendRequest) {
            onSendFailed();
        } else if (id == listRequest) {
            onRefreshFailed();
        }
    }

    /**
     * Routes successful replies by request id. A delete success and a send success both end in a
     * page-one reload.
     */
    @Override
    public void responseSuccess(JSONObject jsonObject, int id) {
        if (id == deleteRequest) {
            requestChildComments();
        } else if (id == moreRequest) {
            appendChildComments(jsonObject);
        } else if (id == sendRequest) {
            onCommentSent(jsonObject);
        } else if (id == listRequest) {
            showChildComments(jsonObject);
        }
    }

    /**
     * Shows nothing once the fragment is detached, since getResources and getActivity need a host.
     * A blank message falls back to the error_try_agin string.
     */
    private void showToastMessage(String message) {
        //正常的toast
        if (isAdded()) {
            if (FormatUtils.isBlank(message)) {
                CustomToast.showToast(getActivity(), getResources().getString(R.string.error_try_agin), Toast.LENGTH_SHORT);
            } else {
                CustomToast.showToast(getActivity(), message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Undoes the dimming from onClick and reloads page one so the new reply appears. It then
     * resets the reply target to the owner and clears the hint and draft before hiding the
     * keyboard.
     */
    private void onCommentSent(JSONObject jsonObject) {
        sendCommentIv.setImageResource(R.drawable.send);
        sendCommentIv.setAlpha(1f);
        requestChildComments();
        toUser = user;
        commentEt.setHint("");
        commentEt.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentEt.getWindowToken(), 0);
    }

    private void initRefresh() {
        //设置刷新界面的配置
        mSwipRefresh.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_day));
        // When the network is up, a pull reloads page one. When it is down, the roaming snackbar
        // is shown and the refresh is ended at once so the indicator does not hang.
        mSwipRefresh.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MyApp.showRoamingSnackbar(rootView, getActivity());
                    mSwipRefresh.refreshComplete();
                } else {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        requestChildComments();
                    }
                }
            }
        });
    }

    /**
     * Wires the list's three behaviours: scrolling near the end requests more, a tap starts a
     * reply, and a long press offers deletion.
     */
    private void initRecycler() {
        //初始化recycler
        layoutManager = new LinearLayoutManager(getActivity());
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setHasFixedSize(true);
        adapter = new CommentAdapter(getActivity(), commentList, user, commentInfo);
        commentRecycler.setAdapter(adapter);
        commentRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentLongClick(View view, int position, String commentId) {
                //长按删除评论
                showDeleteDialog(commentId);
            }

            @Override
            public void onCommentClick(View view, String commentUser, String commentNickname) {
                // The tapped comment's author becomes the reply target until the next successful
                // send resets it to the owner.
                toUser = commentUser;
                commentEt.setHint("@" + commentNickname);
                focusAndShowKeyboard(commentEt);
            }
        });
        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Fires when the last visible row is within four of the end while scrolling down.
                // For example, with 20 items, last visible position 16 qualifies. canLoadMore then
                // stays false until the reply or error arrives.
                super.onScrolled(recyclerView, dx, dy);
                //接近列表底部且向下滚动时加载更多
                if ((layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4)
                        && dy > 0 && canLoadMore) {
                    loadMoreComments();
                }
            }
        });
    }


    /**
     * Re-enables loading so that the next downward scroll retries the same page, since page was
     * not advanced.
     */
    private void onLoadMoreFailed() {
        showToastMessage("");
        canLoadMore = true;
    }

    /**
     * Clears canLoadMore before the request so that further scroll callbacks wait for this page.
     */
    private void loadMoreComments() {
        //获取更多子评论，每页50条
        canLoadMore = false;
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=getchild&cid=" + groupId + "&pagesize=50&page=" + page;
        Log.d("child", LogUtils.formatMessage(url));
        adapter.setFooterState(2);
        adapter.notifyDataSetChanged();

        request.requestJson(url,moreRequest);
    }

    /**
     * Sets footer state 3 and ends the refresh so the list is usable again. The existing rows are
     * kept.
     */
    private void onRefreshFailed() {
        adapter.setFooterState(3);
        adapter.notifyDataSetChanged();
        if (mSwipRefresh != null) {
            mSwipRefresh.refreshComplete();
        }
    }

    /**
     * Always asks for page 1, whatever page holds. showChildComments then sets page to 2.
     */
    private void requestChildComments() {
        //请求子评论列表
         String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=comment&id=getchild&cid=" + groupId + "&pagesize=50&page=1";
        Log.d("tang", LogUtils.formatMessage(url));
        adapter.setFooterState(2);
        adapter.notifyDataSetChanged();
        request.requestJson(url,listRequest);
    }

    /**
     * Restores the send icon and shows the generic error toast. The draft text and reply target
     * are kept, so the user can send again.
     */
    private void onSendFailed() {
        sendCommentIv.setImageResource(R.drawable.send);
        sendCommentIv.setAlpha(1f);
        showToastMessage("");
    }
}
