/*
 * Shows a book's detail screen. It has a comment list whose first row holds book info, a
 * horizontal list of related book groups, read and subscribe buttons, and sharing, shelf and
 * reward actions. Every network call goes through the inherited request object with an integer
 * type code. The reply returns to responseSuccess or responseError, which switch on that code and
 * parse the JSON into the lists and maps the adapters read. onCreateView binds views, reads the
 * launching intent, builds the adapters and starts the first queries; onResume then loads comment
 * page 1 and the book info.
 */
package com.syrenia.linking.comment;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.childComment.ChildCommentActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.component.SuperscriptView;
import com.syrenia.linking.component.WrapContentLinearLayoutManager;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.model.ReadingStatus;
import com.syrenia.linking.pay.AlipayPayer;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.utils.AppUtils;
import com.syrenia.linking.utils.BitmapSaver;
import com.syrenia.linking.utils.FadeItemAnimator;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.ViewAnimations;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends NetFragment {

    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    @Bind(R.id.book_group_recyclerView)
    RecyclerView bookGroupRecyclerView;
    @Bind(R.id.to_read)
    Button toRead;
    @Bind(R.id.look_num)
    TextView visitNum_tv;
    @Bind(R.id.comment_num)
    TextView commentNum_tv;
    @Bind(R.id.subscribe)
    Button subscribe;
    /**
     * Backs the reward dialog's coin list. It is created in onCreateView before updateViews,
     * because updateViews attaches its selection listener.
     */
    private RewardCoinAdapter coinAdapter;
    private CommentAdapter commentAdapter;
    private BookListAdapter bookGroupAdapter;
    private String bookImg;
    private EditText commentInput;
    private LinearLayoutManager commentLayoutManager;
    /**
     * Holds one map per top-level comment, keyed "user", "nickname", "note", "group_id",
     * "book_key", "list", "key_id", "time", "img" and "child". The adapter reads this list in
     * place, so every change must be followed by a notify call.
     */
    private ArrayList<Map<String, Object>> commentList = new ArrayList<>();
    /**
     * Related groups as maps with "book_name" and "key_id". parseBookGroups appends to this list
     * without clearing it. A size above zero makes the subscribe button open the section dialog,
     * and a size above one makes the shelf actions send one request per group.
     */
    private ArrayList<Map<String, Object>> bookGroupList = new ArrayList<>();
    private String classification;
    private String labelSet;
    /**
     * Prevents overlapping next-page requests. It is cleared when one is sent and set again when
     * that request succeeds or fails.
     */
    private boolean canLoadMore = true;
    /**
     * Page number for the next load-more request, taken from the server's "page_next" field in
     * each comment reply.
     */
    private int pageNext;
    private OnBookDetailListener listener;
    /**
     * Handed to CommentAdapter by reference, so values put here show in the first row after
     * notifyItemChanged(0).
     */
    private Map<String, Object> bookInfo = new HashMap<>();
    private String authorIcon;
    private String visit;
    private String author;
    private String synopsis;
    private String keyId;
    private String bookName;
    private String commentCount;
    private String labelBuy;
    private List<ReadingStatus> coinList = new ArrayList<>();
    /**
     * Set by handleDeepLink. It makes closeDetail start MainActivity before closing this screen.
     */
    private boolean openedFromLink = false;
    private SuperscriptView priceView;
    private String consume = "0";
    private String buy = "0";
    /**
     * Blocks a second reply while one is in flight. sendComment sets it false; loadCommentPage and
     * a failed send (error type 20) set it true again.
     */
    private boolean canSubmit = true;
    /**
     * Coin value of the chosen reward row, sent by the Alipay reward button. It stays "0" until
     * the reward list arrives and its first row is preselected.
     */
    private String selectedCoin = "0";
    private View rootView;
    private IWXAPI wxApi;


    /**
     * Static and true between onStart and onStop. Cover downloads and the Glide fallback in
     * ensureCoverCached run only while it is set.
     */
    public static boolean isStarted = false;
    /**
     * Local cover cache files. The small one gives the WeChat thumbnail and is the file
     * shareBookWithImage checks; the large one is the image shared to Weibo.
     */
    public static final String bookImgPath = Environment.getExternalStorageDirectory().getPath() + "/linking/icon_cache/book_img.png";
    public static final String bookImgMaxPath = Environment.getExternalStorageDirectory().getPath() + "/linking/icon_cache/book_img_max.png";

    /**
     * Static, so a price stored by one fragment instance is seen by all of them. It is passed on
     * to the reader and to the section dialog.
     */
    private static String price = "";
    /**
     * Static shelf state. It picks between adding and removing in the bookmark action and is sent
     * to the reader as "read_log".
     */
    public static boolean inShelf = false;


    /**
     * Posts a reply as request type 20. It returns without a request when the user is not logged
     * in or the input fails the not-empty check. The current username, the target user and the
     * note are URL-encoded, while group_id is appended as given. On success the reply list is
     * reloaded from page 1.
     */
    private void sendComment(EditText input, String user, String group_id) {

        if (!UserUtils.isLoggedIn(getActivity())) return;
        if (!InputValidator.validateNotEmpty(getActivity(),
                input.getText().toString(), input))
            return;

        // Set before the request goes out, so the dialog's confirm button does nothing until this
        // reply succeeds or fails.
        canSubmit = false;
        String noteStr = input.getText().toString();

        String fUser = FormatUtils.urlEncode(user);
        String fNote = FormatUtils.urlEncode(noteStr);

        String url = ApiUrls.bookUrl + "&f=comment&id=comment_child&user=" + FormatUtils.urlEncode(UserUtils.getUsername(getContext())) + "&note=" + fNote + "&group_id=" + group_id + "&target=" + fUser + "&base64=1";
        Log.d("send", LogUtils.formatMessage(url));
        request.requestJson(url, 20);

    }

    /**
     * Starts cls with one comment's fields as extras; used to open a comment's thread in
     * ChildCommentActivity.
     */
    private void openCommentActivity(Class<?> cls, String groupId, String img, String nickname, String note, String time, String user) {
        Intent i = new Intent();
        i.putExtra("group_id", groupId);
        i.putExtra("img", img);
        i.putExtra("nickname", nickname);
        i.putExtra("note", note);
        i.putExtra("time", time);
        i.putExtra("user", user);
        i.setClass(getActivity(), cls);
        startActivity(i);
    }


    /**
     * Asks for the book groups of keyId as type 16. Success goes to parseBookGroups; failure hides
     * the group list and shows the to-read button.
     */
    private void queryBookGroup(String keyId) {
        String url = ApiUrls.bookUrl + "&f=query_book&id=query_group&key_id=" + keyId;
        Log.d("tang", LogUtils.formatMessage(url));
        request.requestJson(url, 16);

    }


    /**
     * Builds a new EditText for each dialog, so commentInput always points at the latest field;
     * parseComments hides its keyboard later. The confirm button sends only while canSubmit is
     * true, and both buttons dismiss the dialog.
     */
    private void showReplyDialog(String targetUser, final String groupId, String nickname) {
        commentInput = new EditText(getActivity());
        InputUtils.focusAndShowKeyboard(commentInput);
        commentInput.setHint("@" + nickname);

        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setView(commentInput)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (canSubmit) {
                            sendComment(commentInput, targetUser, groupId);
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
        commentInput.setFocusable(true);

    }

    /**
     * When "error" is "0", adds one map per group to bookGroupList, but only if the group view is
     * still bound and the array is not empty. It then notifies the adapter either way. Any other
     * error value hides the group list. A missing key stops parsing at that point and prints the
     * stack trace.
     */
    private void parseBookGroups(JSONObject response) {
        try {
            if (response.getString("error").equals("0")) {
                JSONArray bookGroups = response.getJSONArray("msg");
                if (bookGroupRecyclerView != null && bookGroups.length() > 0) {

                    for (int i = 0; i < bookGroups.length(); i++) {
                        JSONObject bookGroup = (JSONObject) bookGroups.get(i);
                        Map<String, Object> books = new HashMap<>();
                        books.put("book_name", bookGroup.getString("book_name"));
                        books.put("key_id", bookGroup.getString("key_id"));
                        bookGroupList.add(books);
                    }
                }
                bookGroupAdapter.notifyDataSetChanged();
            } else {
                if (bookGroupRecyclerView != null)
                    bookGroupRecyclerView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Encodes the bitmap as PNG at quality 100. A null or already recycled bitmap gives an empty
     * array. With needRecycle the bitmap is recycled after encoding, so the caller must not draw
     * it again.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle && bitmap != null) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // For example, "webpage" at 1000 ms gives "webpage1000", which makes each WeChat request
        // id distinct; a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Replaces the whole comment list with a page reply (type 100). It sets footer state 3, stores
     * page_next, and copies the "max_place" total into both commentCount and bookInfo's
     * "comment_num" before rebuilding the rows.
     */
    private void parseComments(JSONObject response) {
        // A reply arriving after a sent reply means the reply dialog is finished, so its keyboard
        // is closed here.
        if (commentInput != null) InputUtils.hideKeyboard(commentInput);
        commentList.clear();

        try {
            JSONObject msg = (JSONObject) response.get("msg");
            JSONArray note = msg.getJSONArray("note");
            commentAdapter.setViewState(3);
            JSONObject page = msg.getJSONObject("page");
            pageNext = page.getInt("page_next");

            commentCount = String.valueOf(page.getInt("max_place"));
            bookInfo.put("comment_num", commentCount);

            for (int i = 0; i < note.length(); i++) {
                JSONObject obj = (JSONObject) note.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("user", obj.getString("user"));
                map.put("nickname", obj.getString("nickname"));
                map.put("note", obj.getString("note"));
                map.put("group_id", obj.getString("group_id"));
                map.put("book_key", obj.getString("book_key"));
                map.put("list", obj.getString("list"));
                map.put("key_id", obj.getString("key_id"));
                map.put("time", obj.getString("time"));
                map.put("img", obj.getString("img"));
                map.put("child", obj.getJSONArray("child"));
                commentList.add(map);
            }

            commentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Deletes comment key_id for the current user as type 17. On success, page 1 is reloaded so
     * the removed row disappears.
     */
    private void deleteComment(String key_id) {
        String url = ApiUrls.bookUrl + "&f=comment&id=comment_main_delete&key_id=" + key_id + "&user=" + UserUtils.getUsername(getContext());
        Log.d("send", LogUtils.formatMessage(url));
        request.requestJson(url, 17);
    }

    /**
     * Appends a load-more reply (type 103) to commentList. It re-enables loading first, so the
     * next scroll can ask for the following page even if parsing fails partway.
     */
    private void parseMoreComments(JSONObject response) {
        try {
            canLoadMore = true;
            JSONObject msg = (JSONObject) response.get("msg");
            JSONArray note = msg.getJSONArray("note");
            JSONObject page = msg.getJSONObject("page");
            pageNext = page.getInt("page_next");

            for (int i = 0; i < note.length(); i++) {
                JSONObject obj = (JSONObject) note.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("user", obj.getString("user"));
                map.put("nickname", obj.getString("nickname"));
                map.put("note", obj.getString("note"));
                map.put("group_id", obj.getString("group_id"));
                map.put("book_key", obj.getString("book_key"));
                map.put("list", obj.getString("list"));
                map.put("key_id", obj.getString("key_id"));
                map.put("time", obj.getString("time"));
                map.put("img", obj.getString("img"));
                map.put("child", obj.getJSONArray("child"));
                commentList.add(map);
            }

            // An empty page inserts nothing. Instead it sets the footer, which the code treats as
            // the row after all comments (position size+1), to state 3.
            if (note.length() <= 0) {
                commentAdapter.setViewState(3);
                commentAdapter.notifyItemChanged(commentList.size() + 1);

            } else {
                // Row 0 is the book-info row, so new rows start one position after their list
                // index. For example, with 10 rows already held and 10 new ones, the size is 20
                // and rows 11 to 20 are inserted.
                commentAdapter.notifyItemRangeInserted(commentList.size() - note.length() + 1, note.length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the positive button sends the delete; the negative button just closes the dialog.
     */
    private void confirmDeleteComment(final String keyId) {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteComment(keyId);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Parses the book-info reply (type 101). It reads the shelf state, the text fields, the labels
     * and the pricing, refreshes row 0, and tells the host activity the book's name, cover URL and
     * key.
     */
    private void parseBookInfo(JSONObject response) {
        try {
            JSONObject msg = response.getJSONObject("msg");
            authorIcon = msg.getString("author_icon");
            // A "read_log" of 0 means the book is not on the shelf; the liked state drawn in row 0
            // follows this value.
            if (msg.getInt("read_log") == 0) {
                inShelf = false;
                commentAdapter.setLiked(false);

            } else {
                commentAdapter.setLiked(true);
                inShelf = true;
            }
            commentAdapter.notifyItemChanged(0);

            visit = msg.getString("visit");
            author = msg.getString("author");
            synopsis = msg.getString("synopsis");
            classification = msg.getString("label_book_list");
            labelSet = "";
            //the data contains some labels with empty value (0)
            labelSet += formatLabel(msg.getString("label_series")) + "  " + formatLabel(msg.getString("label_buy")) + "  "
                    + formatLabel(msg.getString("label_discount")) + "  " + formatLabel(msg.getString("label_sign")) + "  "
                    + formatLabel(msg.getString("label_book_state"));

            // Runs after the new strings are read, so the notifyItemChanged(0) that follows draws
            // the updated author, synopsis and labels.
            fillBookInfoMap();

            commentAdapter.notifyItemChanged(0);
            bookImg = msg.getString("book_img");
            if (listener != null) listener.onBookDetailLoaded(msg.getString("book_name"), bookImg, keyId);

            // Downloads run only while the fragment is started and attached, because getActivity()
            // is null once it is detached.
            if (isStarted && getActivity() != null) {

                ImageUtils.downloadBitmap(getActivity(), bookImg, bookImgPath, 50);
                ImageUtils.downloadBitmap(getActivity(), bookImg, bookImgMaxPath, 300);
            }

            bookName = msg.getString("book_name");

            consume = msg.getString("consume");
            buy = msg.getString("buy");

            // consume "1" with buy "0" shows the price and stores it in the static price. consume
            // "1" with any other buy value shows an empty badge and clears price. Any other
            // consume hides the badge but keeps its space. price changes only when priceView
            // exists.
            if (consume.equals("1")) {

                if (buy.equals("0")) {
                    if (priceView != null) {
                        priceView.setVisibility(View.VISIBLE);
                        priceView.setText(msg.getString("price"));
                        price = msg.getString("price");

                    }

                } else {
                    if (priceView != null) {
                        priceView.setVisibility(View.VISIBLE);
                        priceView.setText("");
                        price = "";

                    }

                }
            } else {
                if (priceView != null) priceView.setVisibility(View.INVISIBLE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "0" or a blank value into "", so empty labels add only the separators. For example,
     * series "A" with the other four labels "0" gives "A" followed by eight spaces.
     */
    private String formatLabel(String label) {
        if (label.equals("0") || FormatUtils.isBlank(label))
            return "";
        else return label;
    }

    /**
     * Requests the reward coin list as type 105; responseSuccess parses it. onStop does not cancel
     * this type.
     */
    private void requestRewardInfo() {
        String url = ApiUrls.secureServiceUrl + "index.php?m=m_bill&f=bill&id=reward_info";
        Log.d("tang", LogUtils.formatMessage(url));
        request.requestJson(url, 105);
    }

    /**
     * Fills the counts and the subscribe button from the intent values, wires coin selection, and
     * builds bookGroupAdapter, which parseBookGroups later uses. It needs the views bound and
     * coinAdapter created first.
     */
    private void updateViews() {
        visitNum_tv.setText(visit);
        commentNum_tv.setText(commentCount);
        if (!FormatUtils.isBlank(labelBuy) && !labelBuy.equals("0")) {
            Drawable bi = ContextCompat.getDrawable(getActivity(), R.drawable.ic_bean);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is set first.
            bi.setBounds(0, 0, bi.getMinimumWidth(), bi.getMinimumHeight());
            subscribe.setCompoundDrawables(null, null, bi, null);
        } else {
            subscribe.setPadding(0, 0, 0, 0);
            subscribe.setText("阅读");
        }
        coinAdapter.setItemSelectListener(new RewardCoinAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                selectedCoin = value;
                // Keeps a single selection: every row is cleared, then only the tapped position is
                // marked and the list is redrawn.
                for (int i = 0; i < coinList.size(); i++) {
                    coinList.get(i).setSelected(false);
                }
                coinList.get(position).setSelected(true);
                coinAdapter.notifyDataSetChanged();
            }
        });
        // Integer.decode reads the static price as a number, and the badge is shown only when the
        // price is above 0.
        if (price != null && Integer.decode(price) > 0) {
            priceView.setText(price);
            priceView.setVisibility(View.VISIBLE);
        }


        WrapContentLinearLayoutManager layoutManager =
                new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookGroupRecyclerView.setHasFixedSize(true);
        bookGroupRecyclerView.setLayoutManager(layoutManager);
        bookGroupAdapter = new BookListAdapter(getActivity(), bookGroupList);

        bookGroupRecyclerView.setAdapter(bookGroupAdapter);
        bookGroupAdapter.setOnBookClickListener(new BookListAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(View view, String keyId, String bookName) {
                // A tapped group opens the reader for that group's key, with the book's current
                // shelf state.
                openReader(ReaderActivity.class, keyId, bookName, inShelf);
            }
        });

    }

    /**
     * Requests book info for keyId and the current user as type 101; the reply goes to
     * parseBookInfo.
     */
    private void queryBook(String keyId) {
        String url = ApiUrls.bookUrl + "&f=query_book&id=query_book&key_id=" + keyId + "&user=" + UserUtils.getUsername(getContext());
        Log.d("send", LogUtils.formatMessage(url));
        request.requestJson(url, 101);
    }

    /**
     * Fallback used when the group request fails. It does nothing once the views are unbound.
     */
    private void hideBookGroup() {
        if (bookGroupRecyclerView != null) {
            bookGroupRecyclerView.setVisibility(View.GONE);
            toRead.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Returns true only when the file already exists. Otherwise, while the fragment is started, it
     * loads bookImg at 50x50 through Glide, writes it to path when it is ready, and returns false;
     * so the caller succeeds only on a later call.
     */
    private boolean ensureCoverCached(final String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) return true;
        // not cached yet: load the cover and save it to the path in the background
        if (isStarted) {
            Glide.with(getActivity())
                    .load(bookImg)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(50, 50) {

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            try {
                                BitmapSaver.saveBitmap(bitmap, path);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                    });
        }
        return false;
    }


    /**
     * Seeds the book fields from the launching activity's intent. labelSet starts empty and
     * classification starts at "0" until parseBookInfo replaces them. Any missing extra leaves its
     * field null.
     */
    private void readIntentExtras() {
        //get info from intent
        labelSet = "";
        classification = "0";
        bookImg = getActivity().getIntent().getStringExtra("book_img");
        bookName = getActivity().getIntent().getStringExtra("book_name");
        author = getActivity().getIntent().getStringExtra("author");
        keyId = getActivity().getIntent().getStringExtra("key_id");
        visit = getActivity().getIntent().getStringExtra("visit");
        synopsis = getActivity().getIntent().getStringExtra("synopsis");
        price = getActivity().getIntent().getStringExtra("price");
        commentCount = getActivity().getIntent().getStringExtra("comment");
        labelBuy = getActivity().getIntent().getStringExtra("label_buy");

    }

    /**
     * Copies the current field values into the map shared with CommentAdapter. authorIcon stays
     * null until the first book-info reply.
     */
    private void fillBookInfoMap() {
        bookInfo.put("author", author);
        bookInfo.put("visit", visit);
        bookInfo.put("synopsis", synopsis);
        bookInfo.put("author_icon", authorIcon);
        bookInfo.put("classification", classification);
        bookInfo.put("label_set", labelSet);
    }

    /**
     * Handles links whose path matches /app/<anything>/readinfo. It takes the book key from
     * between those parts, queries that book's groups and marks the screen as opened from a link.
     * Intents without such data leave keyId as read from the extras.
     */
    private void handleDeepLink() {
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data != null && data.getPath() != null && data.getPath().matches("/app/.*/readinfo")) {
            Log.d("tang", LogUtils.formatMessage(""));
            String urlString = intent.getDataString();
            String scheme = data.getScheme();
            String host = data.getHost();
            String intentQuery = data.getQuery();
            // the book key sits between "app/" and "/readinfo" in the link
            keyId = urlString.substring(urlString.indexOf("app/"), urlString.indexOf("/readinfo"));
            keyId = keyId.substring(keyId.indexOf("/") + 1);
            Log.d("intent", LogUtils.formatMessage(scheme + ""));
            queryBookGroup(keyId);
            openedFromLink = true;
        }
    }


    /**
     * Sets up the comment list over commentList and bookInfo, its row actions and scroll-based
     * paging. It must run before loadCommentPage or parseBookInfo, which both use commentAdapter.
     */
    private void setupCommentList() {
        commentRecycler.setHasFixedSize(true);
        commentLayoutManager = new LinearLayoutManager(getActivity());
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentAdapter = new CommentAdapter(getActivity(), commentList, bookInfo);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setItemAnimator(new FadeItemAnimator(commentRecycler));

        commentRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        commentAdapter.setCommentListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onBookmarkClick(View view) {
                // Requires login. On the shelf, it asks whether to remove the book. Otherwise it
                // adds a read log for each group key when there is more than one group, or for
                // keyId alone; each success (type 12) marks the book as on the shelf.
                if (UserUtils.checkLogin(getContext())) {
                    if (inShelf) {
                        confirmRemoveFromShelf();
                    } else {
                        if (bookGroupList.size() > 1) {
                            for (int i = 0; i < bookGroupList.size(); i++) {
                                String group_id = (String) bookGroupList.get(i).get("key_id");
                                String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=add_book_log&user=" + UserUtils.getUsername(getContext()) + "&group_id=" + group_id;
                                request.requestJsonSimple(url, 12);
                            }

                        } else {
                            String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=add_book_log&user=" + UserUtils.getUsername(getContext()) + "&group_id=" + keyId;
                            Log.d("tang", LogUtils.formatMessage(url));
                            request.requestJson(url, 12);
                        }

                    }
                }
            }


            @Override
            public void onCommentLongClick(View view, int position, String key_id) {
                confirmDeleteComment(key_id);

            }

            @Override
            public void onReplyClick(View view, String username, String groupId, int position, String nickname) {
                if (UserUtils.checkLogin(getActivity())) {
                    String user;
                    // A username of "0" is replaced by the "user_child" value stored in the
                    // "userInfo" preferences before the reply dialog opens.
                    if (username.equals("0"))
                        user = SharedPrefs.getString2(getActivity(), "userInfo", "user_child");
                    else user = username;

                    if (NetworkUtils.isNetworkAvailable(getActivity())) {

                        showReplyDialog(user, groupId, nickname);

                    } else {
                        CustomToast.showToast(getActivity(), "", Toast.LENGTH_SHORT);
                    }

                }
            }

            @Override
            public void onCommentClick(View view, String groupId, String img, String nickname, String note, String time, String user) {
                openCommentActivity(ChildCommentActivity.class, groupId, img, nickname, note, time, user);
            }

            @Override
            public void onPayClick(View view) {

                // Requires login. If no coins have loaded yet, it requests them again. The
                // dialog's list uses the shared coinAdapter, so it fills in when the type-105
                // reply arrives.
                if (UserUtils.checkLogin(getActivity())) {

                    if (coinList.size() < 1) {
                        requestRewardInfo();
                    }
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View v = inflater.inflate(R.layout.pay_to_author_dialog, null);
                    final RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
                    v.findViewById(R.id.pay_author_im).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null) {
                                AlipayPayer payer = new AlipayPayer(getActivity());
                                // Sends the currently selected coin value as a reward for this
                                // book's key.
                                payer.sendReward(keyId, selectedCoin + "");
                            }
                        }
                    });
                    v.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(getActivity(), PayActivity.class));

                        }
                    });
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mRecyclerView.setAdapter(coinAdapter);
                    new AlertDialog.Builder(getContext())
                            .setView(v)
                            .show();
                }
            }

            @Override
            public void onFooterClick(View view) {
                Log.d("click", LogUtils.formatMessage(commentList.size() + ""));
                // A tap on the footer retries page 1 only when no comments are held; otherwise it
                // does nothing.
                if (commentList.size() == 0) {
                    loadCommentPage(1);
                }

            }
        });


        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The code subtracts one for the header row. For example, with 12 items (header,
                // 10 comments, footer) and position 11 the last one visible, 10 >= 10 holds, so a
                // downward scroll asks for pageNext.
                int lastVisibleItemPosition = commentLayoutManager.findLastVisibleItemPosition() - 1;
                if (lastVisibleItemPosition >= commentLayoutManager.getItemCount() - 2 &&
                        dy > 0) {
                    loadMoreComments(pageNext);
                }
            }
        });

    }


    /**
     * On confirm, deletes the read log for each group key when there is more than one group, or
     * for keyId alone. Each success (type 102) clears the shelf state.
     */
    private void confirmRemoveFromShelf() {
        new AlertDialog.Builder(getActivity())
                .setTitle("要从书架中移除这本书吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (bookGroupList.size() > 1) {
                            for (int i = 0; i < bookGroupList.size(); i++) {
                                String group_id = (String) bookGroupList.get(i).get("key_id");
                                String url = ServerUrls.deleteReadLogUrl + "&user=" + UserUtils.getUsername(getContext()) + "&group_id=" + group_id;
                                request.requestJsonSimple(url, 102);
                            }

                        } else {
                            String url = ServerUrls.deleteReadLogUrl + "&user=" + UserUtils.getUsername(getContext()) + "&group_id=" + keyId;
                            request.requestJson(url, 102);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Requests page `page` of ten top-level comments as type 100. While it is pending the footer
     * shows state 1, and canSubmit is re-enabled. The reply replaces the whole list in
     * parseComments.
     */
    public void loadCommentPage(int page) {
        String url = ApiUrls.bookUrl + "&f=comment&id=comment_main_base&book_key=" + keyId + "&page_number=" + 10 + "&page_place=" + page;
        Log.d("tang", LogUtils.formatMessage(url));
        commentAdapter.setViewState(1);
        commentAdapter.notifyItemChanged(commentList.size() + 1);
        canSubmit = true;
        request.requestJson(url, 100);
    }

    /**
     * Opens targetClass with the key, the name, the static price and the shelf flag, then records
     * a jump-to-reader analytics event.
     */
    public void openReader(Class<?> targetClass, String keyId, String bookName, boolean inShelf) {
        Intent i = new Intent();
        i.putExtra("key_id", keyId);
        i.putExtra("book_name", bookName);
        i.putExtra("price", price);
        i.putExtra("read_log", inShelf);
        i.setClass(getActivity(), targetClass);
        startActivity(i);
        Analytics.logJumpToReader(getContext(), keyId, bookName, price, "");
    }


    /**
     * Sends the book name, author and synopsis, plus a book link built from keyId and the
     * username, to the given app component.
     */
    public void shareBook(String packageName, String className) {
        String shareText = "";
        String currentBook = bookName;
        String username = UserUtils.getUsername(getContext());
        shareToApp(shareText, currentBook + "" + author + "" + synopsis, "http://books.example:82/book/" + keyId + "/" + username, packageName, className);

    }

    /**
     * Shares a webpage with WeChat in the given scene. The thumbnail bitmap is recycled by
     * bitmapToBytes. A boolean in the "userInfo" preferences is set true here, and onResume sets
     * it back to false.
     */
    public void shareWebpageToWeChat(String url, String title, String description, Bitmap bitmap, final int scene) {
        WXWebpageObject wxObj = new WXWebpageObject();
        wxObj.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(wxObj);
        msg.title = title;
        msg.description = description;

        msg.thumbData = bitmapToBytes(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
        SharedPrefs.putBoolean2(getActivity(), "userInfo", "", true);
    }


    /**
     * Must be implemented by the host activity, as onAttach enforces. It is called after each
     * book-info reply.
     */
    public interface OnBookDetailListener {
        void onBookDetailLoaded(String bookName, String bookImg, String keyId);

    }


    /**
     * Sends the image uris with the text to the com.sina.weibo composer activity when that app is
     * installed; otherwise a toast says it is not installed.
     */
    public void shareToWeibo(String text, String bodyText, String path, Uri uris) {
        if (AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_TEXT, bodyText + "\n" + path);

            startActivity(intent);
        } else {
            CustomToast.showToast(getActivity(), "没有安装微博", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Sends explicit plain-text ACTION_SEND to pkg/cls. The body and path go in the text extra and
     * also in "Kdescription", and the activity starts in a new task.
     */
    public void shareToApp(String text, String bodyText, String path, String pkg, String cls) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setComponent(new ComponentName(pkg, cls));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_TEXT, bodyText + "\n" + path);
        intent.putExtra("Kdescription", bodyText + "\n" + path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void loadMoreComments(int page) {
        // Runs only when no load-more is in flight and page is above 1. A page_next of 0 or 1
        // therefore stops scroll loading; the request is type 103.
        if (canLoadMore && page > 1) {
            canLoadMore = false;
            String url = ApiUrls.bookUrl + "&f=comment&id=comment_main_base&book_key=" + keyId + "&page_number=" + 10 + "&page_place=" + page;
            commentAdapter.setViewState(1);
            commentAdapter.notifyItemChanged(commentList.size() + 1);
            Log.d("tang", LogUtils.formatMessage(url));
            request.requestJson(url, 103);
        }
    }

    public void closeDetail() {
        // A screen opened from a link has no app screen beneath it, so MainActivity is started
        // before this one closes.
        if (openedFromLink) {
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            AppUtils.closeActivity(getActivity());
        } else {
            AppUtils.closeActivity(getActivity());
        }
    }


    public void shareToWeChat(int scene) {
        // Works only when WeChat (com.tencent.mm) is installed. It shares the book link, the name,
        // the author and synopsis, and the cached small cover as the thumbnail.
        if (AppUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            shareWebpageToWeChat(ApiUrls.serviceUrl + "book/" + keyId + "/" + UserUtils.getUsername(getContext()), bookName,
                    "" + author + "" + synopsis, BitmapSaver.readBitmap(bookImgPath), scene);

        } else {
            CustomToast.showToast(getActivity(), "没有安装微微信", Toast.LENGTH_SHORT);
        }


    }

    public void shareBookWithImage() {

        // Shares to Weibo only once the small cover is cached, so the first call may only start
        // the download and share nothing.
        if (ensureCoverCached(bookImgPath)) {
            Uri uri = Uri.fromFile(new File(bookImgMaxPath));
            shareToWeibo("", bookName + "" + author + "" + synopsis,
                    "http://books.example:82/book/" + keyId + "/" + UserUtils.getUsername(getContext()), uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host activity does not implement OnBookDetailListener, so listener is
        // always set after attach.
        if (context instanceof OnBookDetailListener) {
            listener = (OnBookDetailListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // empty and request must be set before any method below sends a request.
        empty = getEmpty();
        request = getRequest();

        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        priceView = (SuperscriptView) rootView.findViewById(R.id.book_price_sv);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "");
        // Binding must come before readIntentExtras and updateViews, because updateViews writes to
        // the bound views.
        ButterKnife.bind(this, rootView);
        coinAdapter = new RewardCoinAdapter(getContext(), coinList);
        readIntentExtras();
        updateViews();
        queryBookGroup(keyId);
        fillBookInfoMap();
        handleDeepLink();
        setupCommentList();
        requestRewardInfo();

        // The listener removes itself on the first layout pass, so the entrance animation runs
        // only once.
        toRead.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                ViewAnimations.ActivityTransition.animate(toRead, 1000);

            }
        });
        return rootView;
    }

    @OnClick(R.id.subscribe)
    public void onClick() {
        // Offline taps show a snackbar. Otherwise, if groups exist, the section dialog opens with
        // the groups, the price and the shelf state; with no groups the reader opens directly.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            MyApp.showRoamingSnackbar(rootView, getActivity());
        } else {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) return;

            if (bookGroupList.size() > 0) {
                SectionListDialog.show(getActivity(), Window.FEATURE_NO_TITLE, bookGroupList, price, inShelf);
            } else {
                openReader(ReaderActivity.class, keyId, bookName, inShelf);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, so late replies must check them.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the screen: it downloads the covers while started, resets the
        // preferences flag set by WeChat sharing, reloads comment page 1 and requests the book
        // info again.
        if (isStarted && getActivity() != null) {
            ImageUtils.downloadBitmap(getContext(), bookImg, bookImgPath, 50);
            ImageUtils.downloadBitmap(getContext(), bookImg, bookImgMaxPath, 300);
        }
        SharedPrefs.putBoolean2(getActivity(), "userInfo", "", false);
        loadCommentPage(1);
        queryBook(keyId);
    }

    @Override
    public void onStart() {
        // Set before super.onStart so code reached during start already sees the fragment as
        // started.
        isStarted = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        // Clearing isStarted stops further cover downloads. The pending request types below are
        // cancelled so no reply arrives while stopped; the reward request (105) is not cancelled.
        isStarted = false;
        //cancel responses
        request.cancelRequests(16);
        request.cancelRequests(17);
        request.cancelRequests(20);
        request.cancelRequests(100);
        request.cancelRequests(103);
        request.cancelRequests(101);
        request.cancelRequests(12);
        request.cancelRequests(102);
        super.onStop();
    }

    @Override
    public void responseError(int type) {
        // Type 16 hides the group list, 20 shows a toast and allows another reply, 100 sets the
        // footer to error state 2, and 103 allows the next load-more attempt.
        switch (type) {
            case 16:
                hideBookGroup();
                break;
            case 20:
                CustomToast.showToast(getActivity(), "", Toast.LENGTH_SHORT);
                canSubmit = true;
                break;
            case 100:

                commentAdapter.setViewState(2);
                commentAdapter.notifyItemChanged(commentList.size() + 1);
                break;
            case 103:
                canLoadMore = true;
                break;

        }

    }

    @Override
    public void responseSuccess(JSONObject response, int type) {
        switch (type) {
            case 12:
                // Runs for every successful add; with several groups each reply repeats the same
                // update.
                inShelf = true;
                commentAdapter.setLiked(true);
                commentAdapter.notifyItemChanged(0);
                CustomToast.showToast(getContext(), "", Toast.LENGTH_SHORT);

                break;
            case 16:
                parseBookGroups(response);
                break;
            // Both a deletion (17) and a posted reply (20) refresh the list by reloading page 1.
            case 17: {
                loadCommentPage(1);
                break;
            }
            case 20: {
                loadCommentPage(1);
                break;
            }//update comment list
            case 100:
                parseComments(response);
                break;
            case 101:
                parseBookInfo(response);
                break;
            case 102:
                inShelf = false;
                commentAdapter.setLiked(false);
                commentAdapter.notifyItemChanged(0);
                CustomToast.showToast(getContext(), "已从书架移除", Toast.LENGTH_SHORT);
                break;
            case 103:
                parseMoreComments(response);
                break;

            case 105:
                try {
                    // Rebuilds coinList only when "error" is 0. The first coin is preselected and
                    // becomes selectedCoin, so a reward sent without a tap uses it.
                    if (response.getInt("error") == 0) {
                        coinList.clear();
                        JSONObject msg = response.getJSONObject("msg");
                        JSONArray jsonArray = msg.getJSONArray("coin_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            ReadingStatus status = new ReadingStatus();
                            status.setValue(obj.getString("coin"));
                            status.setLabel(obj.getString("title"));
                            if (i == 0) {
                                status.setSelected(true);
                                selectedCoin = obj.getString("coin");
                            } else {
                                status.setSelected(false);
                            }

                            coinList.add(status);
                        }
                        coinAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }


}
