/*
 * Shows a book's nodes in a vertical RecyclerView and lets the reader fetch earlier nodes, switch
 * night mode and hide the toolbar for full-screen reading. onCreate reads the key_id and book_name
 * extras, binds the views, then sets up refresh, status bar, listeners and the list before
 * querying favorites and applying the stored night setting; later steps rely on the title, adapter
 * and bound views that earlier ones prepare. Network calls are Volley GET requests added to
 * MyApp's queue, with results going to listener classes that receive this activity.
 * Package-visible fields such as nodeList, toolbarVisible and canLoadPrevious hold the state the
 * methods here read and change.
 */
package syrenia.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syrenia.linking.R;
import com.syrenia.linking.base.FitActivity;

import java.util.ArrayList;
import java.util.Map;

import syrenia.adapter.ReadAdapter;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.FadeItemAnimator;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

public class ReaderActivity extends FitActivity {

    @Bind(R.id.multiple_actions)    FloatingActionsMenu fabMenu;
    @Bind(R.id.fab_night_mode)      FloatingActionButton fabNightMode;
    @Bind(R.id.point_down)          FloatingActionButton pointDown;
    @Bind(R.id.point_up)            FloatingActionButton pointUp;
    @Bind(R.id.toolbar)             Toolbar toolbar;
    @Bind(R.id.lv_read)             RecyclerView readRV;
    @Bind(R.id.read_up_refresh)     SwipeRefreshLayout readRefresh;
    @Bind(R.id.rootCoor)            CoordinatorLayout rootCoor;
    @Bind(R.id.pb_loading)          ContentLoadingProgressBar mProgressBar;
    @Bind(R.id.tv_load_error)       TextView errorConnectionTv;

    /**
     * Group id from the key_id extra; it is sent as group_id in both the previous-node and the
     * favorite URLs.
     */
    private String keyId;
    /**
     * Last saved top offset of the first laid-out row, written by onStop.
     */
    int scrollOffset = 0;
    String token;
    LinearLayoutManager layoutManager;
    ReadAdapter adapter;
    String unusedText;
    String unusedString;
    Map<String, Object> dataMap;
    /**
     * Same list object handed to ReadAdapter in setupRecyclerView; requestPreviousNode reads the
     * node_name_key_main and place keys of its first entry.
     */
    ArrayList<Map<String, Object>> nodeList = new ArrayList<>();
    private String bookName;
    int unusedCount = 0;
    /**
     * True while the toolbar is shown: setViewIsShow sets it, setViewIsGone clears it, and
     * onReadEnd hides the controls only while it is true.
     */
    boolean toolbarVisible = true;
    /**
     * Cleared by requestPreviousNode when it sends a request; no method in this class sets it back
     * to true.
     */
    boolean canLoadPrevious = true;
    private JsonObjectRequest favoriteRequest;

    /**
     * Receives message 1, which updateErrorView posts once the list holds content.
     */
    private Handler handler = new ReaderHandler(this);


    /**
     * 根据列表内容更新视图
     *
     * @param loadingView 需要显示或隐藏的view
     */
    private void updateErrorView(View loadingView) {
        Log.d("main", LogUtils.formatMessage(""));
        // The cut-off is two items: a count of 0 or 1 is treated as nothing loaded and keeps the
        // given view visible, while 2 or more, e.g. 5, counts as content.
        if (adapter.getItemCount() < 2) {
            //显示该view
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            //隐藏错误提示
            errorConnectionTv.setVisibility(View.GONE);
            //延迟800毫秒再关闭上拉刷新
            handler.sendEmptyMessageDelayed(1, 800);
        }
    }

    /**
     * 从服务器读取漫画
     *
     * @param node  请求的节点号
     * @param place 请求的数据地点
     * @param code  请求的数据指令
     */
    private void loadNodes(String node, final int place, final int code) {
        Log.d("main", LogUtils.formatMessage(""));

        // With a stored token shorter than five characters the adapter goes to state 1 and its
        // place to one past the requested one, e.g. place 3 gives 4; the request below is sent
        // either way.
        if (SharedPrefs.getString2(ReaderActivity.this, "userInfo", "token").length() < 5) {
            adapter.setState(1);
            adapter.setPlace(place + 1);
        }
        // node is the full request URL; code and place are handed to NodeResponseListener, and
        // failures go to NodeErrorListener.
        JsonObjectRequest getNodeRequest = new JsonObjectRequest(Request.Method.GET, node, null,
                new NodeResponseListener(this, code, place),
                new NodeErrorListener(this));
        // add only queues the request; the listeners run when it completes, so nothing after this
        // line sees the result.
        MyApp.getRequestQueue().add(getNodeRequest);

    }

    /**
     * 设置上拉刷新的属性
     */
    private void setupRefresh() {
        Log.d("main", LogUtils.formatMessage(""));
        // The refresh spinner cycles through these four colours while it is showing.
        readRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        //refreshLayout值变化的监听
        readRefresh.setOnRefreshListener(new RefreshListener(this));

    }

    /**
     * 读取从父界面传来的额外信息
     */
    private void readIntentExtras() {
        Log.d("main", LogUtils.formatMessage(""));

        // The token is read again in onResume, so a value stored while this screen was paused is
        // picked up there.
        token = SharedPrefs.getString2(this, "userInfo", "token");
        // A missing extra yields null, and keyId is then concatenated into the request URLs as the
        // text null.
        keyId = getIntent().getStringExtra("key_id");
        Log.d("cbd",keyId+"");
        bookName = getIntent().getStringExtra("book_name");
        Log.d("main", LogUtils.formatMessage("") + keyId);

    }

    /**
     * 设置状态栏
     */
    private void setupStatusBar() {
        Log.d("main", LogUtils.formatMessage(""));

        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // Only on Android 4.4 exactly, the root fits the system windows so its content is
            // padded clear of the status bar.
            rootCoor.setFitsSystemWindows(true);
        }
        //如果版本高于lollipop（5.0）则设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From 5.0 up the status bar is made transparent; the two version tests never both
            // apply.
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * 设置控件的监听
     */
    private void setupListeners() {
        Log.d("main", LogUtils.formatMessage(""));

        // One ClickListener class, each instance bound to this activity, serves all four clickable
        // views.
        pointUp.setOnClickListener(new ClickListener(this));
        pointDown.setOnClickListener(new ClickListener(this));
        fabNightMode.setOnClickListener(new ClickListener(this));
        errorConnectionTv.setOnClickListener(new ClickListener(this));
        fabMenu.setOnFloatingActionsMenuUpdateListener(new MenuUpdateListener(this));

        //替换toolbar,使toolbar可用
        setSupportActionBar(toolbar);
        //设置书名和返回按钮
        getSupportActionBar().setTitle(bookName);
        // Depends on setSupportActionBar above having installed the toolbar; the up arrow enabled
        // here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Must run after ButterKnife.bind and before applyNightMode, which calls notifyDataSetChanged
     * on the adapter created here.
     */
    private void setupRecyclerView() {

        // Tells RecyclerView that adapter changes don't change the list's own size, so it can skip
        // relaying itself out when items change.
        readRV.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        //使用RecyclerView自带的布局排布，设置为竖直滚动
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        readRV.setLayoutManager(layoutManager);
        FadeItemAnimator itemAnimator = new FadeItemAnimator(readRV);
        readRV.setItemAnimator(itemAnimator);
        adapter = new ReadAdapter(this, nodeList);
        readRV.setAdapter(adapter);
        // Runs before any node is loaded, so unless the adapter already reports two or more items
        // the progress bar stays visible.
        updateErrorView(mProgressBar);

        adapter.setAdapterListener(new ReadAdapterListener(this));

        //rv列表滑动监听
        readRV.addOnScrollListener(new ReadScrollListener(this));

        //点击rv的点击事件
        readRV.setOnTouchListener(new ReadTouchListener(this));
    }



    /**
     * 读到底时隐藏顶部的view并提示
     */
    final void onReadEnd() {
        //到底隐藏toolbar 等 控制view
        if (toolbarVisible) {
            // enterFullscreen runs here and again inside setViewIsGone; since setViewIsGone clears
            // toolbarVisible, a second end-of-list call skips straight to the Snackbar.
            enterFullscreen();
            setViewIsGone(toolbar);
            // Alpha 0 leaves the menu in the layout, and collapse closes it if it was open.
            fabMenu.setAlpha(0.0F);
            fabMenu.collapse();
        }
        Log.d("ddd", ">>>>>>");
        // Shown on every call, whatever the toolbar state; its action is handled by
        // ReturnFirstNodeListener.
        Snackbar.make(readRV, getString(R.string.is_read_over_tost), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.reture_first_node), new ReturnFirstNodeListener(this))
                .show();
    }

    /**
     * Applies the stored isNightMode value without changing it: each branch writes back the value
     * it just read, then sets the matching background, redraws the list and sets the matching icon
     * (ic_sunny for night, ic_brightnes for day).
     */
    private void applyNightMode() {
        Log.d("main", LogUtils.formatMessage(""));

        if (SharedPrefs.getBoolean2(ReaderActivity.this, "setting", "isNightMode")) {
            SharedPrefs.putBoolean2(ReaderActivity.this, "setting", "isNightMode", true);
            rootCoor.setBackgroundColor(getResources().getColor(R.color.bg_night));
            adapter.notifyDataSetChanged();
            fabNightMode.setIcon(R.drawable.ic_sunny);
        } else {
            SharedPrefs.putBoolean2(ReaderActivity.this, "setting", "isNightMode", false);
            rootCoor.setBackgroundColor(getResources().getColor(R.color.bg_day));
            adapter.notifyDataSetChanged();
            fabNightMode.setIcon(R.drawable.ic_brightnes);
        }
    }

    /**
     * Flips the stored isNightMode value and applies the new mode; e.g. a stored true becomes
     * false with the day background and the ic_brightnes icon.
     */
    final void toggleNightMode() {
        Log.d("main", LogUtils.formatMessage(""));
        if (SharedPrefs.getBoolean2(ReaderActivity.this, "setting", "isNightMode")) {
            SharedPrefs.putBoolean2(ReaderActivity.this, "setting", "isNightMode", false);
            rootCoor.setBackgroundColor(getResources().getColor(R.color.bg_day));
            adapter.notifyDataSetChanged();
            fabNightMode.setIcon(R.drawable.ic_brightnes);
        } else {
            SharedPrefs.putBoolean2(ReaderActivity.this, "setting", "isNightMode", true);
            rootCoor.setBackgroundColor(getResources().getColor(R.color.bg_night));
            adapter.notifyDataSetChanged();
            fabNightMode.setIcon(R.drawable.ic_sunny);
        }
    }

    /**
     * 请求上一个node
     */
    final void requestPreviousNode() {
        Log.d("trace", LogUtils.formatMessage(""));
        canLoadPrevious = false;
        //到底真正的操作
        String getMoreNodeUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=story_node_query_upturn_move&key_id=" +
                nodeList.get(0).get("node_name_key_main") +
                "&group_id=" + keyId + "&place=" + nodeList.get(0).get("place") +
                "&user=" + SharedPrefs.getString2(ReaderActivity.this, "userInfo", "username");

        Log.d("abc", LogUtils.formatMessage("") + getMoreNodeUrl);
        // Results go to PreviousNodeResponseListener and failures to PreviousNodeErrorListener.
        JsonObjectRequest getNodeRequest = new JsonObjectRequest(Request.Method.GET, getMoreNodeUrl, null,
                new PreviousNodeResponseListener(this),
                new PreviousNodeErrorListener(this));
        MyApp.getRequestQueue().add(getNodeRequest);
    }

    /**
     * 读取收藏
     */
    final void loadFavorite() {

        // Favorite lookup for this book, keyed by keyId as group_id and by the stored username.
        String favoriteUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=favorite" +
                "&group_id=" + keyId +
                "&user=" + SharedPrefs.getString2(ReaderActivity.this, "userInfo", "username");
        Log.d("cbd", LogUtils.formatMessage("") + favoriteUrl);
        favoriteRequest = new JsonObjectRequest(Request.Method.GET, favoriteUrl, null,
                new FavoriteResponseListener(this),
                new FavoriteErrorListener(this));
        //将请求加入请求队列请求网络数据
        MyApp.getRequestQueue().add(favoriteRequest);
    }

    final void enterFullscreen() {
        //开启全屏浏览
        Log.d("trace", LogUtils.formatMessage(""));

        // FLAG_FULLSCREEN hides the status bar on every version; the flags below are only set from
        // API 19 up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The LAYOUT_ flags lay the content out as if the bars were absent, so it doesn't
            // resize when they appear or go; HIDE_NAVIGATION also hides the navigation bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            // A view keeps one such listener, so this replaces whichever one exitFullscreen or an
            // earlier call set.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new FullscreenVisibilityListener(this, decorView));
        }

    }

    final void exitFullscreen() {
        Log.d("trace", LogUtils.formatMessage(""));

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Same flags as enterFullscreen minus HIDE_NAVIGATION, so the navigation bar comes
            // back while the content keeps its full-screen layout and does not jump.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            // Replaces the listener enterFullscreen installed.
            decorView.setOnSystemUiVisibilityChangeListener
                    (new ExitFullscreenVisibilityListener(this, decorView));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("main", LogUtils.formatMessage(""));
        //获取额外数据
        readIntentExtras();
        // readIntentExtras has already run because setupListeners uses bookName as the title and
        // loadFavorite uses keyId.
        setContentView(R.layout.read_content1);
        // Must follow setContentView and precede every setup call, since each of them uses bound
        // views.
        ButterKnife.bind(this);
        //设置上拉刷新效果
        setupRefresh();
        //设置状态栏
        setupStatusBar();
        //设置监听
        setupListeners();
        //设置rv
        setupRecyclerView();
        //读取收藏
        loadFavorite();
        //切换模式
        applyNightMode();
    }

    @Override
    protected void onDestroy() {
        Log.d("main", LogUtils.formatMessage(""));
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // The home id is the up arrow enabled in setupListeners; it closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override

    protected void onResume() {
        Log.d("main", LogUtils.formatMessage(""));
        super.onResume();
        // Re-derives adapter state on each resume: with 2 or more items the state becomes the
        // adapter's stored place, e.g. place 4 gives state 4, otherwise state 4; all rows are then
        // redrawn.
        if (adapter.getItemCount() > 1) {
            adapter.setState(adapter.getPlace());
        } else {
            adapter.setState(4);
        }
        adapter.notifyDataSetChanged();
        token = SharedPrefs.getString2(this, "userInfo", "token");
    }

    @Override
    protected void onStop() {
        if (readRV.getChildAt(0) != null) {   // no row is laid out when nothing was loaded
            // getTop is the row's offset from the list's top edge and turns negative once it is
            // partly scrolled off, e.g. -120 for a row 120 px above the edge.
            scrollOffset = readRV.getChildAt(0).getTop();
            SharedPrefs.putInt2(this, "setting", "offSet", scrollOffset);
        }
        Log.d("off", scrollOffset + ">>>");
        super.onStop();

    }

    /**
     * 隐藏view并进入全屏
     *
     * @param view 需要隐藏的view
     */
    public void setViewIsGone(View view) {
        Log.d("trace", LogUtils.formatMessage(""));

        // Full screen is entered before the view slides out; INVISIBLE, unlike GONE, keeps the
        // view's space in the layout.
        enterFullscreen();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.read_translate_up));
        view.setVisibility(View.INVISIBLE);
        toolbarVisible = false;
    }

    /**
     * Mirror of setViewIsGone: leaves full screen, slides the view down with read_translate_down,
     * and sets toolbarVisible back to true.
     */
    public void setViewIsShow(View view) {
        Log.d("trace", LogUtils.formatMessage(""));

        exitFullscreen();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.read_translate_down));
        view.setVisibility(View.VISIBLE);
        toolbarVisible = true;
    }

    /**
     * Shows a long Snackbar with the error_try_agin text on the given view; its action is handled
     * by ErrorSnackbarListener.
     */
    public void showSnakbar(View view) {
        Log.d("main", LogUtils.formatMessage(""));

        Snackbar.make(view, getResources().getText(R.string.error_try_agin), Snackbar.LENGTH_LONG)
                .setAction(getResources().getText(R.string.action_settings), new ErrorSnackbarListener(this))
                .show();
    }
}
