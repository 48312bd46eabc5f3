/*
 * Shows one book's comments in a paged list and handles replying, deleting and sharing.
 * onCreateView reads the book details from the host activity's intent, and a link of the form
 * .../app/<key>/readinfo can replace the book key. It then queues requests for the first comment
 * page and the book record, and the responses come back later through listener classes that hold
 * this fragment. commentList and shareParams are the same objects the adapter holds, so filling
 * them feeds the list. The host must implement CommentListener, and fromDeepLink decides whether
 * leaving returns to the main screen.
 */
package syrenia.comment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syrenia.linking.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syrenia.MyLogin.LoginAndSignUpActivity;
import com.syrenia.linking.main.MainActivity;
import syrenia.activity.ReaderActivity;
import syrenia.component.ApiRequest;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.InputValidator;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.FormatUtils;

public class CommentFragment extends Fragment {

    private View rootView;

    int scrollOffset;

    @Bind(R.id.comment_recycler)
    RecyclerView commentRecycler;
    String keyId;
    String bookName;
    String bookImage;
    String visitCount;
    String synopsis;
    String authorIcon;
    String author;
    int pageSize;
    int replyCount;
    CommentAdapter adapter;
    /**
     * Set in onAttach to the host activity, which must implement CommentListener.
     */
    CommentListener listener;
    LinearLayoutManager layoutManager;
    Map<String, Object> shareParams = new HashMap<>();
    Bitmap shareBitmap;
    ArrayList<Map<String, Object>> commentList = new ArrayList<>();
    private IWXAPI wxApi;


    /**
     * Page index for the first load, starting at 1 to match the page_place sent by loadComments.
     */
    int pageNumber = 1;

    /**
     * Cleared by loadMoreComments when it sends a request for a later page.
     */
    boolean canLoadMore = true;
    /**
     * Set only when parseDeepLink takes the key from a link, and finishOrReturnHome then opens the
     * main screen before finishing.
     */
    private boolean fromDeepLink = false;

    public Handler handler = new CommentHandler(this);

    /**
     * Returns the type followed by the current time in milliseconds, or just the millisecond count
     * when type is null. shareToWeChat uses it as the transaction id, so two calls with the same
     * type in the same millisecond get the same id.
     */
    private String makeUniqueId(String type) {
        String id;
        if (type == null) {
            id = String.valueOf(System.currentTimeMillis());
        } else {
            id = type + String.valueOf(System.currentTimeMillis());
        }
        return id;
    }

    private void sendChildComment(EditText et, final String targetName, final String id) {

        // Sends nothing when offline or when the reply text fails the not-empty check.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && InputValidator.validateNotEmpty(getActivity(), et.getText().toString(), et)) {
            String comment = et.getText().toString();
            String target = FormatUtils.urlEncode(targetName);
            String childNote = FormatUtils.urlEncode(comment);

            //收到的用户名可能为中文，接待前约定解码方式为UTF-8，所以在发送时要对中文数据进行提前编码。

            String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_child&user=" +
                    FormatUtils.urlEncode(SharedPrefs.getString2(getActivity(), "userInfo", "username")) + "&note=" + childNote + "&group_id=" + id + "&target=" + target;
            Log.d("send", url);
            ApiRequest request = new ApiRequest(Request.Method.POST, url, null,
                    new ChildCommentResponseListener(this, et), new ChildCommentErrorListener(this));
            MyApp.getRequestQueue().add(request);
        }
    }

    /**
     * Opens the given screen with the book key and name as the key_id and book_name extras.
     */
    private void openReader(Class<?> cls, String keyId, String bookName) {
        Intent intent = new Intent();
        intent.putExtra("key_id", keyId);
        intent.putExtra("book_name", bookName);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * Passes one comment's group id, avatar, nickname, text, time and user to the target screen as
     * string extras.
     */
    final void openActivityWithComment(Class<?> cls, String group_id, String icon,
                                       String nickName, String message, String timeStamp, String user) {

        Intent i = new Intent();


        i.putExtra("group_id", group_id);
        i.putExtra("img", icon);
        i.putExtra("nickname", nickName);
        i.putExtra("note", message);
        i.putExtra("time", timeStamp);
        i.putExtra("user", user);
        i.setClass(getActivity(), cls);
        startActivity(i);
    }

    private void showReplyDialog(String userName, String commentId) {
        EditText editText = new EditText(getActivity());
        editText.setHint("@" + userName);
        final android.support.v7.app.AlertDialog.Builder inputDialog =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        inputDialog.setTitle("请输入").setView(editText).setPositiveButton("确定",
                new ReplyConfirmListener(this, editText, userName, commentId)).setNegativeButton("取消",
                new ReplyCancelListener(this)).show();

        editText.setFocusable(true);
    }

    /**
     * A stored token longer than five characters counts as logged in. Otherwise the login screen
     * opens and false is returned, so a three-character token such as abc sends the user to log
     * in.
     */
    private boolean checkLogin(Context context) {


        if (SharedPrefs.getString2(context, "userInfo", "token").length() > 5) {
            return true;
        } else {
            startActivity(new Intent(context, LoginAndSignUpActivity.class));
            return false;
        }
    }


    /**
     * Encodes the bitmap as PNG and returns the bytes, and a null or already recycled bitmap
     * yields an empty array. When needRecycle is set the bitmap is recycled after encoding, so
     * shareToWeChat, which passes true, leaves its thumbnail unusable. PNG is lossless, so the
     * quality value of 100 has no effect.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bmp != null && !bmp.isRecycled()) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        if (needRecycle && bmp != null) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the book details from the host activity's intent. It must run before putShareParams,
     * which reads these fields, and before parseDeepLink, which may replace keyId.
     */
    private void loadIntentExtras() {
        bookImage = getActivity().getIntent().getStringExtra("book_img");
        bookName = getActivity().getIntent().getStringExtra("book_name");
        author = getActivity().getIntent().getStringExtra("author");
        keyId = getActivity().getIntent().getStringExtra("key_id");
        visitCount = getActivity().getIntent().getStringExtra("visit");
        synopsis = getActivity().getIntent().getStringExtra("synopsis");
    }

    /**
     * Asks the server by GET to delete the comment whose id is sent as key_id, on behalf of the
     * stored username.
     */
    private void deleteComment(String id) {

        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_main_delete&key_id=" + id
                + "&user=" + FormatUtils.urlEncode(SharedPrefs.getString2(getActivity(), "userInfo", "username"));

        Log.d("send", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DeleteCommentResponseListener(this), new DeleteCommentErrorListener(this));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Stores the field values as they are now, so a field that changes later, such as authorIcon,
     * reaches the adapter only if this is called again.
     */
    final void putShareParams() {


        shareParams.put("author", author);

        shareParams.put("visit", visitCount);

        shareParams.put("synopsis", synopsis);

        shareParams.put("author_icon", authorIcon);
    }

    final void confirmDelete(final String id) {
        final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
        alertDialog.setMessage("删除评论？").setPositiveButton("确定", new DeleteConfirmListener(this,
                id)).setNegativeButton("取消", new DeleteCancelListener(this)).show();
    }

    final void showSharePopup() {

        PopupWindow popupWindow = new PopupWindow(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_pop, null);


        LinearLayout popupLayout = (LinearLayout) view.findViewById(R.id.ll_clear_pop);

        LinearLayout wechat = (LinearLayout) view.findViewById(R.id.share_wechat_lin);
        LinearLayout moment = (LinearLayout) view.findViewById(R.id.share_momment_lin);
        LinearLayout weibo = (LinearLayout) view.findViewById(R.id.share_weibo_lin);

        LinearLayout others = (LinearLayout) view.findViewById(R.id.share_more_lin);

        // Each of the four share rows gets its own ShareClickListener built from this fragment
        // alone, so only the clicked view tells them apart.
        wechat.setOnClickListener(new ShareClickListener(this));
        moment.setOnClickListener(new ShareClickListener(this));

        weibo.setOnClickListener(new ShareClickListener(this));

        others.setOnClickListener(new ShareClickListener(this));

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);


        popupLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));

        // Anchored to rootView, so this works only after onCreateView has inflated it.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Requests the book record for id. It uses the same URL as queryBookById, but
     * BookInfoResponseListener answers it.
     */
    private void queryBook(String id) {

        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=query_book&key_id=" + id;
        Log.d("send", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new BookInfoResponseListener(this), new BookInfoErrorListener(this));
        MyApp.getRequestQueue().add(request);
    }

    private void parseDeepLink() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            String url = intent.getDataString();
            // A link without the "app/<key>/readinfo" segments keeps the key from the extras
            if (uri != null && url.indexOf("app/") >= 0 && url.indexOf("/readinfo") > url.indexOf("app/")) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String query = uri.getQuery();
                // The book key sits between "app/" and "/readinfo" in the opened link
                String id = url.substring(url.indexOf("app/"), url.indexOf("/readinfo"));
                // For .../app/123/readinfo the substring is app/123, and the text after its first
                // slash, 123, becomes the key.
                keyId = id.substring(id.indexOf("/") + 1);
                queryBookById(keyId);
                fromDeepLink = true;
            }
        }
    }

    /**
     * Looks up the book named by a link, and its response listener also receives the key.
     */
    private void queryBookById(final String key) {

        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=query_book&key_id=" + key;
        Log.d("send", url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new DeepLinkBookResponseListener(this, key), new DeepLinkBookErrorListener(this));
        MyApp.getRequestQueue().add(request);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setHasFixedSize(true);

        adapter = new CommentAdapter(getActivity(), commentList, shareParams);
        commentRecycler.setAdapter(adapter);
        commentRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        adapter.setOnItemListener(new CommentItemListener(this));

        commentRecycler.addOnScrollListener(new CommentScrollListener(this));
    }


    /**
     * The host calls this on back and on the up arrow.
     */
    public void finishOrReturnHome() {


        if (fromDeepLink) {
            // Starting the main screen before finishing keeps the user in the app when the screen
            // was reached through a link.
            getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        } else {
            getActivity().finish();
        }


    }

    public void loadComments(int placeNumber) {
        // Each request asks for page_number=10 and sends placeNumber as page_place. The response
        // and the error go to listener classes that hold this fragment.
        String pageUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_main_base&book_key=" + keyId + "&page_number=10&page_place=" + placeNumber;
        Log.d("tang", LogUtils.formatMessage("") + pageUrl);
        ApiRequest apiRequest = new ApiRequest(Request.Method.GET, pageUrl, null,
                new CommentsResponseListener(this), new CommentsErrorListener(this));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Wraps the link, title and description in a webpage message with the thumbnail as PNG bytes,
     * then sends it with the given scene. The thumbnail bitmap is recycled along the way.
     */
    public void shareToWeChat(String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = bitmapToBytes(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueId("webpage");
        req.message = msg;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    /**
     * Targets one fixed composer activity of the Weibo app with the image and text. If that app or
     * activity is missing, startActivity throws and a short toast is shown instead.
     */
    public void shareToWeibo(String note, String appName, String about, Uri imageUri) {

        try {


            Intent share_intent = new Intent();

            ComponentName com = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde."
                    + "ComposerDispatchActivity");
            share_intent.setComponent(com);

            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("image/jpg");
            share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);

            // The text puts note, app name and about on separate lines, and Kdescription carries
            // only the last two.
            share_intent.putExtra(Intent.EXTRA_TEXT, note + "\n" + appName + "\n" + about);
            share_intent.putExtra("Kdescription", appName + "\n" + about);

            startActivity(share_intent);
        } catch (IllegalArgumentException iea) {
            Toast.makeText(getActivity(), "没有安装微博", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), "没有安装微博", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lets the user pick any app that accepts an image/jpg share, with operation as the chooser
     * title.
     */
    public void shareGeneric(String operation, String note, String appName, String about, Uri imageUri) {

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.setType("image/jpg");
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        share_intent.putExtra(Intent.EXTRA_TEXT, note + "\n" + appName + "\n" + about);
        share_intent.putExtra("Kdescription", appName + "\n" + about);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share_intent, operation));

    }

    /**
     * Only pages after the first load here, so placeNumber 2 sends page_place=2. canLoadMore is
     * cleared before sending, and no code in this class sets it back to true.
     */
    public void loadMoreComments(final int placeNumber) {

        if (placeNumber > 1) {
            canLoadMore = false;
            String pageUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=comment&id=comment_main_base&book_key=" + keyId + "&page_number=10&page_place=" + placeNumber;
            Log.d("tang", LogUtils.formatMessage("") + pageUrl);
            ApiRequest apiRequest = new ApiRequest(Request.Method.GET, pageUrl, null,
                    new MoreCommentsResponseListener(this), new MoreCommentsErrorListener(this));
            MyApp.getRequestQueue().add(apiRequest);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener, and any other host fails at once with a RuntimeException.
        if (context instanceof CommentListener) {
            listener =  (CommentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @OnClick(R.id.to_read)
    public void onClick() {
        openReader(ReaderActivity.class, keyId, bookName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment, container, false);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        ButterKnife.bind(this, rootView);
        rootView.findViewById(R.id.to_read).setVisibility(View.VISIBLE);

        loadIntentExtras();
        putShareParams();
        // parseDeepLink may replace keyId, so it runs before the first comment page and the book
        // record are requested.
        parseDeepLink();
        // The request is only queued here and its response arrives later through the listener, so
        // the recycler can be set up on the next line.
        loadComments(pageNumber);
        setupRecycler();

        queryBook(keyId);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    @Override
    public void onResume() {


        // Loads the cover as a bitmap at 50 by 50 into a target that holds this fragment.
        Glide.with(getActivity()).load(bookImage).asBitmap().into(new CoverBitmapTarget(this, 50, 50));

        // Page 1 is requested again on every resume, including the first one, when onCreateView
        // has just asked for it too.
        loadComments(1);

        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();

        }



}
