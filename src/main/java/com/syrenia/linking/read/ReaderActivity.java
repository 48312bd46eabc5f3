/*
 * Shows a branching story one node at a time in a vertical list, filling it from the book service.
 * onCreate asks for the user's reading state (request 42), and that reply seeds the list with the
 * starting node. Choosing a branch fetches the next node (43) and drops any nodes below the chosen
 * one, scrolling up or pulling to refresh fetches the preceding node (41) and inserts it at the
 * top, and a node with no branches fetches an end label (45). responseSuccess and responseError
 * route replies by these codes, and onStop saves the last visible node with its pixel offset (46).
 * The nodes list is shared with ReadAdapter, and a tap in the middle of the screen toggles the
 * toolbar, floating menu and full-screen mode.
 */
package com.syrenia.linking.read;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syrenia.linking.R;
import com.syrenia.linking.achievenment.AchievementToastPresenter;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.component.BottomSnackBar;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.d.NotificationPoller;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.FadeItemAnimator;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.ViewAnimations.ActivityTransition;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderActivity extends NetActivity {
    //DATA
    private ArrayList<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
    /**
     * Scratch map for the node being built or updated; it is replaced on each node reply and by
     * markNodeRead.
     */
    private Map<String, Object> currentItem;
    private String groupId;
    /**
     * The "place" of the earliest fetched node, set by the initial reply and by each prepended
     * node. It is parsed with Integer.decode, and a value above 1 means an earlier node can still
     * be fetched. It stays null until the first reply arrives.
     */
    private String place;
    private String bookName;
    /**
     * Title sent with device reports; it is "0" until a node has loaded, so the first onStart
     * reports "0".
     */
    private String nodeTitle = "0";
    private String price;
    /**
     * Price of the branch last chosen, kept between the click and the request 43 reply so
     * handleReadResult can tell a paid read from a free one.
     */
    private String pendingPrice;
    /**
     * Plan from the initial reply, copied onto every prepended node instead of the plan in their
     * own replies.
     */
    private String plan;

    //TAG
    private static final String READ_TAG = "read";
    private static final String TANG_TAG = "tang";
    private static final String ICON_TAG = "icon";

    //UI
    private boolean toolbarVisible = true;
    @Bind(R.id.drawer_layout) DrawerLayout drawerLayout;
    @Bind(R.id.coin_num) TextView coinNumTv;
    @Bind(R.id.user_icon) ImageView mUserIcon;
    @Bind(R.id.rootCoor)  CoordinatorLayout rootCoor;
    @Bind(R.id.read_up_refresh) PtrClassicFrameLayout readRefresh;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.lv_read) RecyclerView readRV;
    @Bind(R.id.point_up) FloatingActionButton pointUp;
    @Bind(R.id.point_down)  FloatingActionButton pointDown;
    @Bind(R.id.fab_night_mode)  FloatingActionButton fabNightMode;
    @Bind(R.id.multiple_actions) FloatingActionsMenu fabMenu;

    //MISC
    private ReadAdapter readAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set to 100dp in pixels. It serves both as the adapter header height and as the scroll
     * distance while a node loads or a branch ends.
     */
    private int scrollOffset;
    private BottomSnackBar snackBar;

    /**
     * Branch slot (1 or 2) chosen in the node at readPosition; markNodeRead applies it once the
     * chosen node arrives.
     */
    private int clickSlot;
    /**
     * Index of the node whose branch was chosen. Nodes after it are removed, and the fetched node
     * is appended at readPosition + 1.
     */
    private int readPosition;

    /**
     * Prevents overlapping requests for earlier nodes: loadPrevious clears it, and prependNode or
     * onPreviousFailed sets it again.
     */
    private boolean canRefresh = true;
    // number of node read responses
    private int retryCount = 0;

    /**
     * True when the latest loaded node has both branch keys equal to "0". It drives the end
     * footer, the down button's message and the offset saved in onStop.
     */
    private boolean isEndOfBranch = false;
    /**
     * Set by the "read_log" extra; only then does handleNodeInfo restore the saved
     * relatively_value offset.
     */
    private boolean openedFromLog = false;

    private AchievementToastPresenter achievementHelper;

    /**
     * Margins inside which a tap can toggle the toolbar: a twentieth of the screen width and a
     * fifteenth of its height. On a 1080 by 1920 screen, edgeX is 54 and edgeY is 128, so a tap at
     * y = 100 is ignored.
     */
    private int edgeX, edgeY;

    /**
     * Back closes any drawers and finishes. Home starts the main screen with
     * FLAG_ACTIVITY_CLEAR_TOP, so if a main activity already runs in the task, the activities
     * above it are closed instead of a second one being stacked.
     */
    @OnClick({R.id.goBack_lin, R.id.goHome_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goBack_lin:
                if (drawerLayout.isShown()) {
                    drawerLayout.closeDrawers();
                }
                finish();
                break;
            case R.id.goHome_lin:
                //点击回到主界面
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters here. The empty view and request helper come from the base class before
     * anything uses them. Intent extras are read before the toolbar is set up, because it shows
     * bookName. ButterKnife.bind must follow setContentView. initRecyclerView creates readAdapter
     * before applyTheme calls refreshNodes on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iEmpty = getEmpty();
        request = getRequest();
        snackBar = new BottomSnackBar(this);
        achievementHelper = new AchievementToastPresenter(this);
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        loadIntentData();
        setContentView(R.layout.read_activity);
        ButterKnife.bind(this);
        iEmpty.attachTo(rootCoor, "没有数据，刷新试试", false);
        iEmpty.setNightMode(isNightMode());
        initPullRefresh();
        initToolbarAndDrawer();
        initRecyclerView();
        requestFavoriteState();
        applyTheme();
        loadUserIcon();
    }

    @Override
    public void onEmptyClick(View view) {
        // Tapping the empty or error view resends the reading-state request, whose reply clears
        // and rebuilds the list.
        requestFavoriteState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    protected void onResume() {
        // The balance label is updated only when the stored coin count is above zero; a
        // ClassCastException from the preference read is logged and resume continues.
        try {
            if (SharedPrefs.getInt2(this, "userInfo", "userCoin") > 0) {
                String coinStr = getString(R.string.coin) + ":" + SharedPrefs.getInt2(this, "userInfo", "userCoin");
                coinNumTv.setText(coinStr);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        // With more than one adapter item, the footer's current state is reapplied; otherwise the
        // footer is forced to state 2.
        if (readAdapter.getItemCount() > 1) {
            readAdapter.setFooterState(readAdapter.getFooterState());
        } else {
            readAdapter.setFooterState(2);
        }
        // Resets the start position that handleReadResult sets to nodes.size() after a failed
        // read.
        readAdapter.setStartPosition(0);
        super.onResume();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(this, "");
        new NotificationPoller(this).requestNotify();
        new DeviceReporter(this).reportRealTime("read", bookName, nodeTitle, "open");
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cancels outstanding previous-node, reading-state, node and end-label requests so their
        // replies do not reach a stopped screen. The save request (46) is sent after these
        // cancels.
        request.cancelRequests(43);
        request.cancelRequests(45);
        request.cancelRequests(42);
        request.cancelRequests(41);
        Analytics.pageEnd(this, "");
        new DeviceReporter(this).reportRealTime("read", bookName, "", "close");
        if (UserUtils.isLoggedIn(this)) {
            //get position of first node
            int offset = 0;
            // if the node is not rendered the view will be null
            if (readRV.getChildAt(0) != null && layoutManager.findFirstVisibleItemPosition() == layoutManager.findLastVisibleItemPosition()) {
                offset = readRV.getChildAt(0).getTop();
            }
            if (isEndOfBranch && readRV.getChildAt(0) != null)
                offset = readRV.getChildAt(0).getTop();
            saveReadPosition(offset);
        }

        super.onStop();
    }

    @Override
    public void responseError(int type) {
        // Failures of requests 45 and 46 fall to default and are ignored, leaving the screen as it
        // was.
        switch (type) {
            case 41:
                onPreviousFailed();
                break;
            case 42:
                onFavoriteFailed();
                break;
            case 43:
                onNodeFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void responseSuccess(JSONObject jo, int type) {
        // The save reply (46) and any other code fall to default and are ignored.
        switch (type) {
            case 41:
                prependNode(jo);
                break;
            case 42:
                handleNodeInfo(jo);
                break;
            case 43:
                handleReadResult(jo);
                break;
            case 45:
                showEndLabel(jo);
                break;
            default:
                break;
        }
    }

    private void saveReadPosition(int offset) {
        Log.d("mm",LogUtils.formatMessage(nodes.size()+">>"+layoutManager.findLastVisibleItemPosition()));
        // A last visible position equal to nodes.size() is one past the last node index, so it is
        // stepped back one. For example, with 3 nodes and position 3 visible last, node 2 is
        // saved. Nothing is sent when the list is empty or the position is still out of range.
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() == nodes.size() ? layoutManager.findLastVisibleItemPosition() - 1 : layoutManager.findLastVisibleItemPosition();
        if (nodes.size() > 0 && lastVisibleItemPosition >= 0 && lastVisibleItemPosition < nodes.size()) {
            String nodeKey = nodes.get(lastVisibleItemPosition).get("node_name_key_main").toString();
            // This local place shadows the field, and the field is not changed here.
            String place = nodes.get(lastVisibleItemPosition).get("place").toString();
            String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=user_read_relatively&user="
                    + UserUtils.getUsername(this) +
                    "&group_id=" + groupId +
                    "&node_key=" + nodeKey +
                    "&relatively_value=" + offset +
                    "&place=" + place;
            Log.d("tag", LogUtils.formatMessage(url));
            request.requestJson(url, 46);
        }
    }

    public void setViewIsGone(View view) {
        Log.d(TANG_TAG, LogUtils.formatMessage(""));
        hideSystemUi();
        // The view is made INVISIBLE rather than GONE, so it keeps its layout space; every caller
        // in this class passes the toolbar.
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.read_translate_up));
        view.setVisibility(View.INVISIBLE);
        toolbarVisible = false;
    }

    public void setViewIsShow(View view) {
        Log.d(TANG_TAG, LogUtils.formatMessage(""));
        showSystemUi();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.read_translate_down));
        view.setVisibility(View.VISIBLE);
        toolbarVisible = true;
    }

    private void loadIntentData() {
        // Screen-based constants are computed here, before any view exists, because the touch and
        // loading code reads them later.
        edgeX = DeviceReporter.getScreenWidth(this) / 20;
        edgeY = DeviceReporter.getScreenHeight(this) / 15;
        scrollOffset = DeviceReporter.dpToPx(this, 100);
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        // groupId is sent with most of the book requests this class makes.
        groupId = getIntent().getStringExtra("key_id");
        openedFromLog = getIntent().getBooleanExtra("read_log", false);
        bookName = getIntent().getStringExtra("book_name");
        price = getIntent().getStringExtra("price");
    }

    private void initToolbarAndDrawer() {
        Log.d(READ_TAG, LogUtils.formatMessage(""));

        // A single PointClickListener class serves all three floating buttons and switches on the
        // view id.
        pointUp.setOnClickListener(new PointClickListener());
        pointDown.setOnClickListener(new PointClickListener());
        fabNightMode.setOnClickListener(new PointClickListener());
        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                fabMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // Collapsing the menu while the toolbar is hidden also hides the menu, so in
                // full-screen mode it stays visible only while expanded.
                if (!toolbarVisible)
                    fabMenu.setVisibility(View.GONE);
            }
        });

        //toolbar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(bookName);
        // The toggle puts the drawer icon on the toolbar, and syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                toolbar,  /* nav drawer icon to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description */
                R.string.navigation_drawer_close  /* "close drawer" description */
        );
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void initRecyclerView() {
        readRV.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        readRV.setLayoutManager(layoutManager);
        readRV.setItemAnimator(new FadeItemAnimator(readRV));
        readAdapter = new ReadAdapter(this, nodes);
        readRV.setAdapter(readAdapter);
        readRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While scrolling toward the top, the preceding node is prefetched once the last
                // visible item's top is less than 1000 px above the list top. For example, a top
                // of -600 gives a height of 600, which triggers loading when place is above 1.
                // canRefresh blocks a second request until the reply arrives.
                if (dy < 0) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int height = -layoutManager.findViewByPosition(lastVisibleItemPosition).getTop();
                    if (height < 1000 && canRefresh) {
                        if (place != null) {
                            if (Integer.decode(place) > 1) {
                                loadPrevious(false);
                            }
                        } else {
                            // With no place yet, no reading-state reply has arrived, so any
                            // running refresh animation is simply stopped.
                            readRefresh.refreshComplete();
                        }
                    }
                }

            }
        });
        readAdapter.setNodeClickListener(new ReadAdapter.NodeClickListener() {
            // paid nodes need a login check and a confirmation, free nodes need a login check after five reads
            @Override
            public void onNodeAction(View v, int pos, String nodeKey, int slot, String value, String price, String msg, int action) {
                // The price is kept in pendingPrice for the reply handler. It must be a string
                // Integer.decode accepts, because it is decoded here and again in
                // handleReadResult.
                pendingPrice = price;
                if (pendingPrice != null && Integer.decode(pendingPrice) > 0) {
                    if (UserUtils.checkLogin(ReaderActivity.this)) {
                        showBuyDialog(pendingPrice, msg, nodeKey, pos, slot);
                    }
                } else {
                    // retryCount grows with each node reply, so the login check applies to free
                    // branches once five replies have arrived.
                    if (retryCount < 5) {
                        loadNodeAt(nodeKey, pos, slot);
                    } else {
                        if (UserUtils.checkLogin(ReaderActivity.this))
                            loadNodeAt(nodeKey, pos, slot);
                    }
                }
            }

            @Override
            public void onNodeClick(View v, int pos) {
                // Scrolls so that the item before the tapped one sits 500 px below the top of the
                // list.
                layoutManager.scrollToPositionWithOffset(pos - 1, 500);
            }
        });
        readRV.setOnTouchListener(new View.OnTouchListener() {
            // Down and up coordinates are kept across events, so a gesture is judged only when
            // ACTION_UP arrives.
            float downX, downY, upX, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        upX = event.getX();
                        // Only gestures that end inside the edge margins are considered.
                        if (upY > edgeY && upY < DeviceReporter.getScreenHeight(ReaderActivity.this) - edgeY
                                && upX > edgeX && upX < DeviceReporter.getScreenWidth(ReaderActivity.this) - edgeX) {

                            // A tap is a gesture that moves less than 10dp on both axes, and it
                            // flips the toolbar, the floating menu and full-screen mode. At
                            // density 3.0 the limit is 30 px.
                            if ((upY - downY < (int) (10.0f * DeviceReporter.getScreenDensity(ReaderActivity.this))) && (downY - upY < (int) (10.0f * DeviceReporter.getScreenDensity(ReaderActivity.this)))
                                    && (upX - downX < (int) (10.0f * DeviceReporter.getScreenDensity(ReaderActivity.this))) && (downX - upX < (int) (10.0f * DeviceReporter.getScreenDensity(ReaderActivity.this)))) {
                                if (toolbarVisible) {
                                    hideSystemUi();
                                    setViewIsGone(toolbar);
                                    fabMenu.setVisibility(View.GONE);
                                    fabMenu.collapse();
                                } else {
                                    showSystemUi();
                                    setViewIsShow(toolbar);
                                    fabMenu.setVisibility(View.VISIBLE);
                                }
                            }

                            // A swipe whose finger moves up by more than 100dp also hides the
                            // toolbar and menu, but only when the toolbar is shown.
                            if ((upY - downY < -(int) (100.0f * DeviceReporter.getScreenDensity(ReaderActivity.this))) && toolbarVisible) {
                                hideSystemUi();
                                setViewIsGone(toolbar);
                                fabMenu.setVisibility(View.GONE);
                                fabMenu.collapse();
                            }

                        }
                        break;
                }
                // Returning false lets the RecyclerView still receive the events and scroll.
                return false;
            }
        });
    }

    private void applyTheme() {
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        // Applies the stored night-mode flag without animation and writes the same value back. It
        // then refreshes the adapter after the colors change.
        if (SharedPrefs.getBoolean2(this, "setting", "isNightMode")) {
            SharedPrefs.putBoolean2(this, "setting", "isNightMode", true);
            rootCoor.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_night));
            fabNightMode.setIcon(R.drawable.ic_sunny);
            readRefresh.setHeaderBg(ContextCompat.getColor(this, R.color.bg_night));
            readRefresh.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_night));
            readAdapter.refreshNodes();
        } else {
            SharedPrefs.putBoolean2(this, "setting", "isNightMode", false);
            rootCoor.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_day));
            fabNightMode.setIcon(R.drawable.ic_brightnes);
            readRefresh.setHeaderBg(ContextCompat.getColor(this, R.color.bg_day));
            readRefresh.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_day));
            readAdapter.refreshNodes();
        }
    }

    /**
     * Flips the stored flag and applies the other palette, also animating rootCoor's background
     * over 800 ms. The empty view is updated last, after the flag is written, so isNightMode
     * returns the new value there.
     */
    private void toggleNightMode() {
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        if (isNightMode()) {
            SharedPrefs.putBoolean2(this, "setting", "isNightMode", false);
            rootCoor.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_day));
            fabNightMode.setIcon(R.drawable.ic_brightnes);
            readRefresh.setHeaderBg(ContextCompat.getColor(this, R.color.bg_day));
            readRefresh.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_day));
            ActivityTransition.animateBackground(this, rootCoor, R.color.bg_day, 800);
            readAdapter.refreshNodes();
        } else {
            SharedPrefs.putBoolean2(this, "setting", "isNightMode", true);
            rootCoor.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_night));
            fabNightMode.setIcon(R.drawable.ic_sunny);
            readRefresh.setHeaderBg(ContextCompat.getColor(this, R.color.bg_night));
            readRefresh.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_night));
            ActivityTransition.animateBackground(this, rootCoor, R.color.bg_night, 800);
            readAdapter.refreshNodes();
        }
        iEmpty.setNightMode(isNightMode());
    }

    private void loadUserIcon() {
        Log.d(ICON_TAG, LogUtils.formatMessage(""));
        // The icon URL is the image base URL plus the username plus ".jpeg".
        String iconUrl = ServerUrls.imageDataUrl + UserUtils.getUsername(this) + ".jpeg";
        UserUtils.loadUserIcon(this, mUserIcon, iconUrl);
    }

    private boolean isNightMode() {
        // Reads the preference on every call rather than caching it, so the toggle and the empty
        // view always see the current value.
        return SharedPrefs.getBoolean2(this, "setting", "isNightMode");
    }

    //Area Network Request   [requestFavoriteState  loadPrevious  requestEndLabel  ]
    /*
    *
    * * @获取小说的阅读状态，响应中带有开始阅读的节点
    * */
    private void requestFavoriteState() {
        // Sends request 42, and handleNodeInfo handles the reply by replacing the whole list.
        String url = ApiUrls.bookUrl +
                "&f=query_book&id=favorite" +
                "&group_id=" + groupId +
                "&user=" + UserUtils.getUsername(this) +
                "&token=" + UserUtils.getToken(this);
        // The logged URL is cut just before "&token=", which is always present because it was
        // appended above, so the token stays out of the log.
        Log.d("", LogUtils.formatMessage(url.substring(0, url.indexOf("&token="))));
        request.requestJson(url, 42);
    }

    /*
    *
    * * @加载第一个节点之前的节点，手动调用时先触发下拉刷新
    * */
    private void loadPrevious(boolean isManual) {
        Log.d(TANG_TAG, LogUtils.formatMessage(""));
        // A manual call only starts the refresh animation; the request itself is sent when
        // onPullRefresh calls this method with false.
        if (isManual) {
            readRefresh.autoRefresh();
        } else {
            // nodes must not be empty here. onPullRefresh checks this, and the scroll listener
            // depends on place, which is set only after a node has been added.
            canRefresh = false;
            String upUrl =
                    ApiUrls.bookUrl +
                            "&f=query_book&id=story_node_query_upturn_move" +
                            "&key_id=" + nodes.get(0).get("node_name_key_main") +
                            "&group_id=" + groupId +
                            "&node_index_type_place=" + nodes.get(0).get("node_index_type_place") +
                            "&user=" + UserUtils.getUsername(this) +
                            "&token=" + UserUtils.getToken(this);
            Log.d("", LogUtils.formatMessage(upUrl.substring(0, upUrl.indexOf("&token="))));
            request.requestJson(upUrl, 41);
        }
    }

    /*
       *
       * * @点击小说加载节点内容的请求
       * */
    private void loadNodeAt(String nodeKey, int position, int slot) {
        Log.d(READ_TAG, LogUtils.formatMessage("size" + (nodes.size() - 1) + "position" + position));
        // The chosen position and slot are kept so the reply can append after that node and mark
        // the branch read.
        readPosition = position;
        clickSlot = slot;
        //切换分支 删除原有分支
        if (nodes.size() - 1 > readPosition) {
            // When the chosen node is not the last, the nodes below it are dropped at once. For
            // example, with 5 nodes and a choice in node 1, nodes 2 to 4 go and 2 remain. Both
            // branches then show a loading footer (state 0), set a header of scrollOffset and
            // scroll down by that amount.
            trimNodesAfterPosition();
            readAdapter.setFooterState(0);
            readAdapter.setHeaderHeight(scrollOffset);
            readRV.smoothScrollBy(0, scrollOffset);
            readAdapter.refreshNodes();
        } else {
            readAdapter.setFooterState(0);
            readAdapter.setHeaderHeight(scrollOffset);
            readRV.smoothScrollBy(0, scrollOffset);
            readAdapter.refreshNodes();
        }
        // Request 43; its reply goes to handleReadResult on success and to onNodeFailed on
        // failure.
        request.requestJson(ApiUrls.bookUrl + "&f=query_book&id=story_node_query&key_id=" + nodeKey + "&group_id=" + groupId +
                "&user=" + UserUtils.getUsername(this) + "&token=" + UserUtils.getToken(this), 43);
    }

    private void showBuyDialog(String pendingPrice, String msg, final String nodeKey, final int nodeLoc, final int slot) {
        // The pendingPrice parameter is not read here. Confirming loads the node exactly as for a
        // free branch, and cancelling only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadNodeAt(nodeKey, nodeLoc, slot);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void clearPending() {
    }

    /*
    *
    * * @退出该分支 显示结束的标签
    *
    * */
    private void requestEndLabel(String groupId, String keyNodeMain, String type, String place) {
        // Request 45 for a node with no branches; showEndLabel puts the reply's label and image on
        // the adapter. No user or token is sent with it.
        String url = ApiUrls.bookUrl +
                "&f=query_book&id=query_end_label" +
                "&group_id=" + groupId +
                "&node_name_key_main=" + keyNodeMain + "&node_index_type_place=" + type +
                "&place=" + place;
        Log.d(READ_TAG, LogUtils.formatMessage(url));
        request.requestJson(url, 45);
    }

    private void fillNodeMap(Map<String, Object> map, JSONObject data) {
        // Copies the node's fields as strings. getString throws JSONException on a missing key,
        // and one catch covers the block, so a missing later key leaves a partly filled map that
        // callers still add.
        try {
            map.put("group_id", data.getString("group_id"));
            map.put("node_name_key_main", data.getString("node_name_key_main"));
            map.put("node_name_title_main", data.getString("node_name_title_main"));
            map.put("node_name_note_mian", data.getString("node_name_note_mian"));

            map.put("node_name_key_1", data.getString("node_name_key_1"));
            map.put("node_name_title_1", data.getString("node_name_title_1"));
            map.put("node_index_note_1", data.getString("node_index_note_1"));

            map.put("node_name_key_2", data.getString("node_name_key_2"));
            map.put("node_name_title_2", data.getString("node_name_title_2"));
            map.put("node_index_note_2", data.getString("node_index_note_2"));

            map.put("node_index_type_place", data.getString("node_index_type_place"));
            map.put("place", data.getString("place"));

            map.put("read_1", data.getString("read_1"));
            map.put("read_2", data.getString("read_2"));

            // A branch's price is copied only while it is unread ("0"), and its msg only when that
            // price decodes above zero. For example, read_1 "0" with price_1 "5" stores price_1
            // and msg_1, while read_1 "1" stores neither.
            if (data.getString("read_1").equals("0")) {
                map.put("price_1", data.getString("price_1"));
            }
            if (data.getString("read_2").equals("0")) {
                map.put("price_2", data.getString("price_2"));
            }
            if (data.getString("read_1").equals("0") && data.getString("price_1") != null) {
                if (Integer.decode(data.getString("price_1")) > 0) {
                    map.put("msg_1", data.getString("msg_1"));
                }
            }
            if (data.getString("read_2").equals("0") && data.getString("price_2") != null) {
                if (Integer.decode(data.getString("price_2")) > 0) {
                    map.put("msg_2", data.getString("msg_2"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *
    *  * @展示小说的尾章节
    *
    * */
    private void showEndLabel(JSONObject data) {
        try {
            JSONObject jo = data.getJSONObject("msg");
            String label = jo.getString("label");
            readAdapter.setLabel(label);
            readAdapter.setImageUrl(jo.getString("img"));
            readAdapter.refreshNodes();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleNodeInfo(JSONObject jo) {
        // remove all other nodes when initiating
        nodes.clear();
        try {
            // Error "1" ends the screen and shows the server's message as a toast.
            if (jo.getString("error").equals("1")) {
                finish();
                CustomToast.showToast(this, jo.getString("msg"), Toast.LENGTH_SHORT);
            } else {
                //Change the state of emptyView hide
                iEmpty.showEmptyMessage(1);
                JSONObject msg = (JSONObject) jo.get("msg");
                Log.d(TANG_TAG, LogUtils.formatMessage(msg.toString()));
                currentItem = new HashMap<String, Object>();
                fillNodeMap(currentItem, msg);
                currentItem.put("plan", msg.getString("plan"));

                currentItem.put("is_click1", "0");
                currentItem.put("is_click2", "0");
                nodes.add(currentItem);

                plan = msg.getString("plan");
                place = msg.getString("place");
                isEndOfBranch = isEndOfBranch(msg);
                // The saved pixel offset is restored only when the screen was opened from the
                // reading log; otherwise the list starts at offset 0.
                int offset = openedFromLog ? msg.getInt("relatively_value") : 0;
                Log.d(TANG_TAG, LogUtils.formatMessage(nodes.toString()));
                // For a node with no branches, the header is grown and scrolled past, the end
                // footer (state 1) is shown and the end label is requested.
                if (isEndOfBranch) {
                    readAdapter.setHeaderHeight(scrollOffset);
                    readRV.smoothScrollBy(0, scrollOffset);
                    readAdapter.setFooterState(1);
                    requestEndLabel(msg.getString("group_id"), msg.getString("node_name_key_main"), msg.getString("node_index_type_place"), msg.getString("place"));
                } else {
                    readAdapter.setHeaderHeight(0);
                }
                // Reading starts in full-screen mode, with the toolbar and floating menu hidden.
                setViewIsGone(toolbar);
                hideSystemUi();
                fabMenu.setVisibility(View.GONE);
                fabMenu.collapse();
                readAdapter.refreshNodes();
                clearPending();

                //恢复保存的滚动偏移量

                layoutManager.scrollToPositionWithOffset(0, offset);


                // Reports again now that the node title is known, because onStart may have
                // reported before the reply arrived.
                nodeTitle = msg.getString("node_name_title_main");
                new DeviceReporter(this).reportRealTime("read", bookName, nodeTitle, "open");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the node that comes before the current first one. It then marks which of this node's
     * branches leads to the current first node by setting is_click1 or is_click2 to "1", and
     * inserts it at index 0.
     */
    private void prependNode(JSONObject jo) {
        try {
            JSONObject msg = (JSONObject) jo.get("msg");
            Log.d(TANG_TAG, LogUtils.formatMessage(""));
            currentItem = new HashMap<String, Object>();
            fillNodeMap(currentItem, msg);
            currentItem.put("plan", plan);
            // Moving place to this earlier node makes the check for further earlier nodes use its
            // value.
            place = msg.getString("place");
            if (nodes.get(0).get("node_name_key_main").equals(msg.getString("node_name_key_1"))) {
                currentItem.put("is_click1", "1");
            } else {
                currentItem.put("is_click1", "0");
            }
            if (nodes.get(0).get("node_name_key_main").equals(msg.getString("node_name_key_2"))) {
                currentItem.put("is_click2", "1");
            } else {
                currentItem.put("is_click2", "0");
            }


            nodes.add(0, currentItem);
            Log.d(TANG_TAG, LogUtils.formatMessage("") + nodes);
            // canRefresh is released only after a successful insert, or in onPreviousFailed.
            canRefresh = true;
            readRefresh.refreshComplete();
            readAdapter.notifyNodeInserted(0);
            // When the list rested exactly at the top of item 0, it jumps to item 1 at 150dp (300
            // px at density 2.0), keeping the reader near the node they were on instead of at the
            // start of the inserted one.
            if (layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()) != null
                    && layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getTop() == 0
                    && layoutManager.findFirstVisibleItemPosition() == 0) {
                layoutManager.scrollToPositionWithOffset(1, (int) (150.0f * DeviceReporter.getScreenDensity(this)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleReadResult(JSONObject jo) {
        // Counted before parsing, so error replies and malformed replies also raise the count used
        // for the login check.
        retryCount++;
        try {
            currentItem = new HashMap<String, Object>();
            // On error, type 1 means the balance is too low and opens PayActivity, while any type
            // shows the server message. The list is left unchanged and currentItem is discarded.
            // The footer moves to state 3, the header to 0, and the start position to
            // nodes.size().
            if (jo.getString("error").equals("1")) {
                JSONObject msg = (JSONObject) jo.get("msg");
                int code = FormatUtils.toInt(msg.getString("type"));
                if (code != 0) {
                    switch (code) {
                        case 1:
                            CustomToast.showToast(this, "余额不足，请充值", Toast.LENGTH_SHORT);
                            startActivity(new Intent(this, PayActivity.class));
                            break;
                    }
                }
                currentItem.put("is_click1", "0");
                currentItem.put("is_click2", "0");
                msg = (JSONObject) jo.get("msg");
                CustomToast.showToast(this, msg.getString("msg"), Toast.LENGTH_SHORT);
                //change adapter
                readAdapter.setHeaderHeight(0);
                readAdapter.setFooterState(3);
                readAdapter.setStartPosition(nodes.size());
            } else {
                // paidPrice keeps the price for the analytics call below after pendingPrice is
                // cleared.
                String paidPrice = pendingPrice;
                if (pendingPrice != null && Integer.decode(pendingPrice) > 0) {
                    pendingPrice = "";
                    CustomToast.showToast(this, "", Toast.LENGTH_SHORT);
                }
                // Trims again so the new node always lands at readPosition + 1, directly after the
                // node whose branch was chosen.
                trimNodesAfterPosition();
                JSONObject msg = (JSONObject) jo.get("msg");
                fillNodeMap(currentItem, msg);
                currentItem.put("plan", msg.getString("plan"));
                //fill item
                currentItem.put("is_click1", "0");
                currentItem.put("is_click2", "0");
                nodes.add(currentItem);
                isEndOfBranch = isEndOfBranch(msg);
                if (isEndOfBranch) {
                    readAdapter.setHeaderHeight(scrollOffset);
                    readAdapter.setFooterState(1);
                    requestEndLabel(msg.getString("group_id"), msg.getString("node_name_key_main"), msg.getString("node_index_type_place"), msg.getString("place"));
                } else {
                    readAdapter.setHeaderHeight(0);
                }
                // Flags the chosen branch in the earlier node so the adapter can show which branch
                // was taken.
                markNodeRead();
                readAdapter.refreshNodes();

                nodeTitle = msg.getString("node_name_title_main");
                new DeviceReporter(this).reportRealTime("read", bookName, nodeTitle, "open");
                achievementHelper.requestAchievements("read", groupId, "1");
                // paidPrice is null or the chosen branch's price string.
                Analytics.logReadChapter(this, groupId, bookName, msg.getString("node_name_key_main"), msg.getString("node_name_title_main"), paidPrice);
                Analytics.logUserRead(this, groupId, bookName, msg.getString("node_name_key_main"), msg.getString("node_name_title_main"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideSystemUi() {
        Log.d(TANG_TAG, LogUtils.formatMessage(""));
        // Sets FLAG_FULLSCREEN and, from API 19, immersive sticky flags that also hide the
        // navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            // The decor view holds one listener, so this one replaces any set by showSystemUi. It
            // re-applies the hiding flags whenever the system reports the fullscreen bit cleared,
            // which keeps the screen full until showSystemUi swaps the listener.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
    }

    private void showSystemUi() {
        snackBar.dismiss();
        Log.d(TANG_TAG, LogUtils.formatMessage(""));
        // Clears FLAG_FULLSCREEN and drops HIDE_NAVIGATION so the bars return. The layout-stable
        // and fullscreen-layout flags stay, so content is not laid out again under the bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }

    //Area emptyView & refresh
    private boolean isEndOfBranch(JSONObject msg) {
        // A node ends its branch when both branch keys are "0". A missing key logs the error and
        // returns false.
        boolean isEnd = false;
        try {
            if (msg.getString("node_name_key_1").equals("0") && msg.getString("node_name_key_2").equals("0")) {
                isEnd = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isEnd;
    }

    private void initPullRefresh() {
        Log.d(READ_TAG, LogUtils.formatMessage(""));
        readRefresh.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network the refresh ends at once and a snackbar is shown; otherwise
                // onPullRefresh decides whether to fetch.
                if (!NetworkUtils.isNetworkAvailable(ReaderActivity.this)) {
                    MyApp.showRoamingSnackbar(rootCoor, ReaderActivity.this);
                    readRefresh.refreshComplete();
                } else {
                    onPullRefresh();
                }
            }
        });
    }

    private void trimNodesAfterPosition() {
        // Removes nodes from the end until readPosition is the last index, and does nothing when
        // the list is already that short. For example, size 4 with readPosition 1 removes indices
        // 3 and 2.
        while (nodes.size() > readPosition + 1) {
            nodes.remove(nodes.size() - 1);
        }
    }

    private void markNodeRead() {
        // Marks the chosen branch as read and clicked and the other as unclicked; a slot other
        // than 1 or 2 changes nothing.
        if (clickSlot == 1) {
            currentItem = nodes.get(readPosition);
            currentItem.put("read_1", "1");
            currentItem.put("is_click1", "1");
            currentItem.put("is_click2", "0");
            nodes.set(readPosition, currentItem);
        } else if (clickSlot == 2) {
            currentItem = nodes.get(readPosition);

            currentItem.put("read_2", "1");
            currentItem.put("is_click2", "1");
            currentItem.put("is_click1", "0");
            nodes.set(readPosition, currentItem);
        }
    }

    private void onFavoriteFailed() {
        // Shows the error view, and restores the header height so the list keeps its top space.
        iEmpty.showError(0);
        readAdapter.setHeaderHeight(scrollOffset);
        readAdapter.refreshNodes();
    }

    private void onPullRefresh() {
        // While a previous-node request is running, canRefresh is false and nothing here stops the
        // animation; the reply or its failure does that. A place of "3" with nodes loaded sends
        // the request, while "1" stops the refresh and shows the first-node message.
        if (canRefresh) {
            if (place != null) {
                if (Integer.decode(place) > 1) {
                    if (nodes.size() > 0) {
                        loadPrevious(false);
                    } else {
                        readRefresh.refreshComplete();
                    }
                } else {
                    readRefresh.refreshComplete();
                    CustomToast.showToast(this, getString(R.string.is_first_code), Toast.LENGTH_SHORT);
                }
            } else {
                readRefresh.refreshComplete();
            }
        }
    }

    private void onPreviousFailed() {
        // Stops the refresh and allows a new previous-node request after a failure.
        readAdapter.refreshNodes();
        readRefresh.refreshComplete();
        canRefresh = true;
    }

    private void onNodeFailed() {
        // Shows footer state 3, the same state an error reply sets, with the header restored to
        // scrollOffset.
        readAdapter.setFooterState(3);
        readAdapter.refreshNodes();
        readAdapter.setHeaderHeight(scrollOffset);
    }

    // Point Buttons
    public class PointClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Pressing any of the three buttons first enters full-screen mode if the toolbar is
            // visible.
            if (toolbar.getVisibility() == View.VISIBLE) {
                setViewIsGone(toolbar);
                hideSystemUi();
            }
            Log.d(TANG_TAG, LogUtils.formatMessage(""));
            switch (v.getId()) {
                case R.id.point_up:
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    // Up scrolls to the item before the first visible one, 500 px from the top. At
                    // item 0 with earlier nodes available, a top edge exactly at 0 starts a manual
                    // refresh; any other position scrolls to the top first. A place of 1 scrolls
                    // to the top and shows the first-node message.
                    if (firstPosition > 0) {

                        layoutManager.scrollToPositionWithOffset(--firstPosition, 500);
                    } else if (place != null) {
                        if (Integer.decode(place) > 1) {
                            //底部向上滚的时候，在子布局头部的时候
                            if (layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getTop() == 0) {
                                if (canRefresh)
                                    loadPrevious(true);
                            } else {
                                layoutManager.scrollToPosition(0);
                            }
                        } else {
                            layoutManager.scrollToPosition(0);
                            CustomToast.showToast(ReaderActivity.this, getString(R.string.is_first_code), Toast.LENGTH_SHORT);
                        }
                    } else {
                        readRefresh.refreshComplete();
                    }
                    break;
                case R.id.point_down:
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // Down scrolls to the next item when one lies below the last visible item; for
                    // example, with 3 nodes and last visible 1 it goes to 2.
                    if (lastPosition < nodes.size() - 1) {
                        layoutManager.scrollToPositionWithOffset(++lastPosition, 500);
                        break;
                    } else if (isEndOfBranch) {
                        CustomToast.showToast(ReaderActivity.this, getResources().getString(R.string.last_node), Toast.LENGTH_SHORT);
                    } else {
                        if (layoutManager.findFirstVisibleItemPosition() == nodes.size() - 1) {
                            CustomToast.showToast(ReaderActivity.this, getResources().getString(R.string.select_branch), Toast.LENGTH_SHORT);
                        }
                    }
                    // Reached only when no node lies below, and scrolls to the position one past
                    // the last visible one.
                    layoutManager.scrollToPosition(++lastPosition);
                    break;
                case R.id.fab_night_mode:
                    toggleNightMode();
                    break;
            }
        }

    }
}
