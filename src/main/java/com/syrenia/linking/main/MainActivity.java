/*
 * Runs the app's main screen: a three-page ViewPager (bookstore, raise, my) with a dot indicator
 * and toolbar title, a navigation drawer whose header reflects login state, and a start overlay
 * that handler message 1 hides. onCreate binds the views with ButterKnife and then must build the
 * pager, drawer and dots before updateIndicator(0), which reads the dot and title lists. User info
 * is fetched under request code 106 and returned through responseSuccess, which stores coins and
 * nickname in SharedPrefs and fills the drawer header. SharedPrefs flags such as isLoadView and
 * rea_point carry state across launches and decide what the overlay and red point show.
 */
package com.syrenia.linking.main;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.Raise.LaunchRaiseActivity;
import com.syrenia.linking.Raise.RaiseMainFragment;
import com.syrenia.linking.achievenment.AchievementToastPresenter;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.bookStore.BookstoreFragment;
import com.syrenia.linking.collection.MyCollectionFragment;
import com.syrenia.linking.competitive.CompetitiveFragment;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.component.MyViewPagerAdapter;
import com.syrenia.linking.component.ParentViewPager;
import com.syrenia.linking.component.TransitionHelper;
import com.syrenia.linking.crash.CrashUploader;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.login.LoginActivity;
import com.syrenia.linking.d.NotificationPoller;
import com.syrenia.linking.other.OtherActivity;
import com.syrenia.linking.permission.PermissionCallback;
import com.syrenia.linking.permission.PermissionManager;
import com.syrenia.linking.userCenter.UserCenterActivity;
import com.syrenia.linking.userCenter.UserFragment;
import com.syrenia.linking.utils.AppUpdater;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends NetActivity implements NavigationView.OnNavigationItemSelectedListener {

    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;
    @Bind(R.id.main_pager)
    ParentViewPager mainPager;
    @Bind(R.id.dot_lin)
    LinearLayout dotLin;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.startFragment)
    View startFragment;
    @Bind(R.id.main_edit)
    ImageView mainEdit;
    @Bind(R.id.rea_point)
    View redPoint;
    @Bind(R.id.rootView)
    FrameLayout rootView;

    private AchievementToastPresenter achievementManager;
    private ImageView activityCenterIcon;
    private MyCollectionFragment collectionFragment;
    private CompetitiveFragment competitiveFragment;
    private ArrayList<Fragment> fragments;
    private List<ImageView> dotViews;
    private ImageView navHeaderImage;
    private List<String> pageTitles;
    /**
     * Holds the UiModeManager night constant that updateNightMode derives on each resume.
     */
    private int nightMode = 0;
    /**
     * Set by allSelect and cleared by onBackPressed and by selecting page 0; while true, back
     * leaves select mode instead of closing the screen.
     */
    private boolean editMode = false;
    private TextView navHeaderTitle;
    private LinearLayout navHeaderRoot;
    private LinearLayout loginInfoLayout;
    /**
     * Message 1 ends the start overlay: it is posted three seconds after onCreate and by
     * showMainDelayed, and it hides startFragment, collects the device id and, on Android M and
     * later, lays the content under the status bar in immersive mode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startFragment.setVisibility(View.GONE);
                    saveDeviceInfo();
                    //沉浸式效果
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                        );
                    }
                    break;
            }
        }
    };

    /**
     * OtherActivity receives the page title under "title" and the name of the fragment to show
     * under "key"; the drawer items call this with an empty title.
     */
    private void openOtherActivity(String title, String fragmentName) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("key", fragmentName);
        intent.setClass(this, OtherActivity.class);
        startActivity(intent);
    }

    /**
     * Stores the device id under start/IMEI and reports user info unless start/sendPhoneMsg is
     * already true. From Lollipop on this waits for PermissionManager's callback; on denial the
     * literal not_permission is stored instead, which StartFragment checks before asking for a
     * visitor id.
     */
    private void saveDeviceInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PermissionManager.getInstance().request(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    SharedPrefs.putString2(MainActivity.this, "start", "IMEI", new DeviceReporter(MainActivity.this).getDeviceId());
                    if (!SharedPrefs.getBoolean2(MainActivity.this, "start", "sendPhoneMsg"))
                        new DeviceReporter(MainActivity.this).reportUserInfo();
                }

                @Override
                public void onDenied(String permission) {
                    SharedPrefs.putString2(MainActivity.this, "start", "IMEI", "not_permission");
                }
            });
        } else {
            SharedPrefs.putString2(this, "start", "IMEI", new DeviceReporter(this).getDeviceId());
            if (!SharedPrefs.getBoolean2(this, "start", "sendPhoneMsg"))
                new DeviceReporter(this).reportUserInfo();
        }
    }

    /**
     * Marks dot currentItem as selected and the others plain, then shows that page's title;
     * setupDots must have filled both lists and currentItem must be in 0..2. For example 1 gives
     * plain, selected, plain and the raise title.
     */
    private void updateIndicator(int currentItem) {
        for (int i = 0; i < 3; i++) {
            Drawable drawable = ContextCompat.getDrawable(MainActivity.this, i == currentItem ? R.drawable.ic_lens_select : R.drawable.ic_lens_8dp);
            dotViews.get(i).setImageDrawable(drawable);
        }
        toolbarTitle.setText(pageTitles.get(currentItem));
    }

    private void setupPager() {
        Log.d("main", LogUtils.formatMessage(""));
        fragments = new ArrayList<>();

        // These two are kept as fields for the page listener, allSelect and getCollectionFragment;
        // the pager pages are only the three fragments added below, in the same order as the
        // titles in setupDots.
        competitiveFragment = new CompetitiveFragment();
        collectionFragment = new MyCollectionFragment();

        fragments.add(new BookstoreFragment());
        fragments.add(new RaiseMainFragment());
        fragments.add(new UserFragment());
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
        mainPager.setAdapter(adapter);
        mainPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching never recreates a page fragment.
        mainPager.setOffscreenPageLimit(2);
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page change brings back the toolbar and red point, which a page may have
                // hidden through setBarsVisible(false).
                setBarsVisible(true);
                if (position == 2) {
                    // Resetting allSelected makes the next allSelect tap enter select mode with
                    // everything chosen.
                    allSelected = true;
                    competitiveFragment.stopRefresh();
                    mainEdit.setVisibility(View.VISIBLE);
                    mainEdit.setImageResource(R.drawable.ic_person_outline_black_24dp);

                } else if (position == 1) {
                    // Leaving for page 1 drops select mode and deselects all, but editMode is not
                    // cleared here.
                    collectionFragment.setSelectMode(false);
                    collectionFragment.setSelectState("0");
                    competitiveFragment.stopRefresh();
                    toolbar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.primary));
                    mainEdit.setVisibility(View.VISIBLE);
                    mainEdit.setImageResource(R.drawable.ic_add_circle_outline_black_24dp);
                } else {
                    collectionFragment.setSelectMode(false);
                    editMode = false;
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    mainEdit.setVisibility(View.INVISIBLE);
                }
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds the page titles and three indicator dots; the titles must stay in the pager's page
     * order because updateIndicator indexes both lists by page position. setPadding takes pixels,
     * so each dot gets 8 px on three sides and none below.
     */
    private void setupDots() {
        Log.d("main", LogUtils.formatMessage(""));
        pageTitles = new ArrayList<String>();
        pageTitles.add(getResources().getString(R.string.bookstore));
        pageTitles.add(getResources().getString(R.string.raise));
        pageTitles.add(getResources().getString(R.string.my));
        dotViews = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageView image = new ImageView(this);
            image.setPadding(8, 8, 8, 0);
            Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_lens_8dp);
            image.setImageDrawable(drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dotLin.addView(image, params);
            dotViews.add(image);
        }

    }

    /**
     * Sets up the toolbar and drawer and caches the drawer header views that onResume and
     * responseSuccess later fill.
     */
    private void setupNavigation() {
        Log.d("main", LogUtils.formatMessage(""));
//        标题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later the layout extends under the status bar, and the light-status-bar
            // flag asks for dark status icons.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // isLoadView is written true in onPause, so once the screen has been paused a later
        // creation hides the start overlay at once instead of waiting for message 1.
        if (SharedPrefs.getBoolean2(getApplicationContext(), "userInfo", "isLoadView"))

            startFragment.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title is blanked because toolbarTitle, set by updateIndicator, shows it instead.
            getSupportActionBar().setTitle("");
        }


//        侧滑菜单，头像
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeaderView = navigationView.getHeaderView(0);
        navHeaderImage = (ImageView) navHeaderView.findViewById(R.id.nav_header_imageView);
        navHeaderTitle = (TextView) navHeaderView.findViewById(R.id.nav_header_title);
        loginInfoLayout = (LinearLayout) navHeaderView.findViewById(R.id.lin_login_info);
        navHeaderRoot = (LinearLayout) navHeaderView.findViewById(R.id.nav_header_root);
        navHeaderImage.setImageDrawable(ImageUtils.getDrawableFromRes(this, R.drawable.defult_user_icon));

        loginInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
        navHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter();
            }
        });
        // The activity center menu item carries an ImageView as its action view; it is given a
        // width of 20 px, centered, and updateRedPoint sets its image.
        activityCenterIcon = (ImageView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.activity_center));
        TableRow.LayoutParams params = new TableRow.LayoutParams(20, TableRow.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        activityCenterIcon.setLayoutParams(params);
    }

    /**
     * Opens the user center only when UserUtils.checkLogin passes, animating the header title as
     * the shared element named user_name on Jelly Bean and later.
     */
    private void openUserCenter() {
        if (UserUtils.checkLogin(MainActivity.this)) {
            Intent intent = new Intent(MainActivity.this, UserCenterActivity.class);
            Pair<View, String>[] pairs = TransitionHelper.createSafeTransitionParticipants(MainActivity.this, true,
                    new Pair<View, String>(navHeaderTitle, "user_name"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this, pairs);
                startActivity(intent, options.toBundle());
            } else {
                startActivity(intent);
            }
        }
    }

    private void updateNightMode() {
        // The mask keeps only the night bits of uiMode, which are then mapped to the matching
        // UiModeManager constant; an undefined value maps to MODE_NIGHT_AUTO.
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode == Configuration.UI_MODE_NIGHT_NO) {
            nightMode = UiModeManager.MODE_NIGHT_NO;
        } else if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            nightMode = UiModeManager.MODE_NIGHT_YES;
        } else {
            nightMode = UiModeManager.MODE_NIGHT_AUTO;
        }
    }

    /**
     * The rea_point flag drives both markers: the round shape on the drawer's activity center item
     * and the redPoint view. Selecting that item clears the flag, so the next onResume hides both.
     */
    private void updateRedPoint() {
        if (SharedPrefs.getBoolean2(MainActivity.this, "userInfo", "rea_point")) {
            activityCenterIcon.setImageResource(R.drawable.round_shape);
            redPoint.setVisibility(View.VISIBLE);
        } else {
            activityCenterIcon.setImageResource(android.R.color.transparent);
            redPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Only logged-in users are queried; the user name is appended to the URL as it stands, and the
     * reply comes back to responseSuccess under code 106, which onStop cancels.
     */
    private void requestUserInfo() {
        if (UserUtils.isLoggedIn(this)) {
            Log.d("main", LogUtils.formatMessage(""));
            String url = ApiUrls.userCenterUrl
                    + "&f=user&id=query_user_info&user=" + UserUtils.getUsername(this);
            Log.d("main", LogUtils.formatMessage(url));
            request.requestJson(url
                    , 106);
        }
    }

    /** The shelf that the "My" page shows, so that select-all and edit mode act on it. */
    public MyCollectionFragment getCollectionFragment() {
        return collectionFragment;
    }

    /**
     * Lets other code end the start overlay after delayTime milliseconds by posting the same
     * message 1 that onCreate posts after 3000.
     */
    public void showMainDelayed(int delayTime) {
        handler.sendEmptyMessageDelayed(1, delayTime);
    }

    /**
     * The red point is only touched while rea_point is true, so without the flag it keeps whatever
     * updateRedPoint last set. The null check on toolbar covers calls after unbind has cleared the
     * field.
     */
    public void setBarsVisible(boolean visible) {
        if (visible) {
            if (SharedPrefs.getBoolean2(MainActivity.this, "userInfo", "rea_point")) {
                redPoint.setVisibility(View.VISIBLE);
            }
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        } else {
            if (SharedPrefs.getBoolean2(MainActivity.this, "userInfo", "rea_point")) {
                redPoint.setVisibility(View.GONE);
            }
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each item opens OtherActivity with the fragment key it names, opens the user center, or
        // shows a new CompetitiveFragment; returning true marks the item as handled whichever it
        // was.
        int id = item.getItemId();
        if (id == R.id.nav_manage) {
            openOtherActivity("", "SettingFragment");
        } else if (id == R.id.about) {
            openOtherActivity("", "InfoFragment");
        } else if (id == R.id.feedback) {
            openOtherActivity("", "FeedBackFragment");
        } else if (id == R.id.user_center) {
            openUserCenter();
        } else if (id == R.id.activity_center) {
            // Clearing the flag before leaving means the red point is gone when this screen
            // resumes.
            SharedPrefs.putBoolean2(getApplicationContext(), "userInfo", "rea_point", false);
            openOtherActivity("", "MessageFragment");
        } else if (id == R.id.competitive) {
            new CompetitiveFragment().show(getSupportFragmentManager(), "aa");
        }
        return true;
    }

    /**
     * Starts true so the first allSelect tap enters select mode.
     */
    private boolean allSelected = true;

    @OnClick(R.id.all_select_tv)
    public void allSelect() {
        // Alternates: with allSelected true it enters select mode, sets editMode and selects all
        // (state "1"); the next tap only deselects all (state "0") and leaves select mode on. Two
        // taps from the start therefore leave the shelf in select mode with nothing chosen.
        if (allSelected) {
            collectionFragment.setSelectMode(true);
            editMode = true;
            collectionFragment.setSelectState("1");
            allSelected = false;
        } else {
            collectionFragment.setSelectState("0");
            allSelected = true;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("main", LogUtils.formatMessage(""));
        // Looks the drawer up by id again; this local hides the bound field of the same name.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, then leaves edit mode and restores the ic_create icon,
        // and only then lets the activity handle back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (editMode) {
                collectionFragment.setSelectMode(false);
                editMode = false;
                mainEdit.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_create_black_24dp));
            } else
                super.onBackPressed();
        }


    }

    @OnClick(R.id.main_edit)
    public void onClick() {
        // What the button does depends on the page shown: page 1 starts LaunchRaiseActivity and
        // page 2 the user center, both only after checkLogin passes; page 0 shows a toast.
        switch (mainPager.getCurrentItem()) {
            case 0:
                CustomToast.showToast(this, "", Toast.LENGTH_SHORT);
                break;
            case 1:
                if (UserUtils.checkLogin(MainActivity.this))

                    startActivity(new Intent(MainActivity.this, LaunchRaiseActivity.class));
                break;
            case 2:
                if (UserUtils.checkLogin(MainActivity.this))
                    startActivity(new Intent(MainActivity.this, UserCenterActivity.class));
                break;
        }
        Log.d("", mainPager.getCurrentItem() + "");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The network helpers are fetched before super.onCreate, so request exists before
        // requestUserInfo uses it below.
        iEmpty = getEmpty();
        request = getRequest();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final CrashUploader uploader = new CrashUploader(MainActivity.this);
        uploader.uploadPendingCrash();
        // Binding must come before the setup calls, which all read the bound views.
        ButterKnife.bind(this);
        setupPager();
        Log.d("main", LogUtils.formatMessage(""));
        //获取版本更新信息
        if (!SharedPrefs.getString2(this, "start", "must_update").equals("1"))
            new AppUpdater(this, this, true);
        setupNavigation();
        setupDots();
        // setupDots has filled the dot and title lists by now, so page 0 can be marked.
        updateIndicator(0);
        requestUserInfo();
        achievementManager = new AchievementToastPresenter(MainActivity.this);
        handler.sendEmptyMessageDelayed(1, 3000);
        // A one-shot flag: when set, a CompetitiveFragment is shown two seconds later, and the
        // flag is cleared at once so later creations skip it.
        if (SharedPrefs.getBoolean2(this, "File", "")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 17) {
                        Log.d("main", LogUtils.formatMessage("" + isDestroyed()));
                        Log.d("main", LogUtils.formatMessage("" + isActive));
                        Log.d("main", LogUtils.formatMessage("" + isFinishing()));
                        // The dialog is shown only on API 17 and later, and only if the screen is
                        // still active and not finishing when the delay ends.
                        if (isActive && !isFinishing())
                            new CompetitiveFragment().show(getSupportFragmentManager(), "aa");
                    }

                }
            }, 2000);


            SharedPrefs.putBoolean2(this, "File", "", false);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onPause() {
        Log.d("main", LogUtils.formatMessage(""));
        super.onPause();
        // Marks that the screen has been shown, so setupNavigation hides the start overlay at once
        // on later creations.
        SharedPrefs.putBoolean2(getApplicationContext(), "userInfo", "isLoadView", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads night mode, the red point flag, achievements and login state for
        // the drawer header.
        updateNightMode();
        updateRedPoint();
        achievementManager.requestAchievements("main", "0", "0");
        if (SharedPrefs.getString2(this, "start", "must_update").equals("1"))
            new AppUpdater(this, this, true);
        if (UserUtils.isLoggedIn(this)) {
            String userName = SharedPrefs.getString2(this, "userInfo", "nickname");
            // A stored nickname of "0" or an empty one counts as none, so the header title stays
            // blank until responseSuccess supplies one.
            if (userName != null && !userName.equals("0") && !userName.equals("")) {
                navHeaderTitle.setText(userName);
            } else {
                navHeaderTitle.setText("");
            }
            requestUserInfo();
            loginInfoLayout.setVisibility(View.GONE);
        } else {
            // Logged out: the default icon, the visitor label and the login prompt replace any
            // earlier user's header.
            navHeaderImage.setImageDrawable(ImageUtils.getDrawableFromRes(this, R.drawable.defult_user_icon));
            navHeaderTitle.setText(getResources().getString(R.string.visitor));
            loginInfoLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStart() {
        // onStart and onStop mirror each other: analytics page start and end, a notification poll,
        // and an open or close report for book_list.
        Analytics.pageStart(this, "");
        NotificationPoller poller = new NotificationPoller(this);
        poller.requestNotify();

        new DeviceReporter(this).reportRealTime("book_list", "", "", "open");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Analytics.pageEnd(this, "");
        NotificationPoller poller = new NotificationPoller(this);
        poller.requestNotify();
        new DeviceReporter(this).reportRealTime("book_list", "", "", "close");
        // Pending replies under codes 106 and 110 are dropped so none arrives while the screen is
        // stopped.
        request.cancelRequests(106);
        request.cancelRequests(110);
        super.onStop();
    }

    @Override
    public void responseError(int what) {

    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int what) {
        // Code 106 carries the user info: error "0" means success, the first entry of msg.coin
        // gives the coin count, and img and nickname fill the header. A missing key throws
        // JSONException and ends the update there; for example without img, the nickname is
        // neither stored nor shown.
        try {
            switch (what) {
                case 106:
                    if (jsonObject.getString("error").equals("0")) {
                        JSONObject userInfo = (JSONObject) jsonObject.get("msg");
                        JSONArray coins = userInfo.getJSONArray("coin");
                        // An empty coin array leaves the stored userCoin unchanged.
                        if (coins.length() > 0){
                            JSONObject coin = (JSONObject) coins.get(0);
                            int userCoin = coin.getInt("number");
                            SharedPrefs.putInt2(this, "userInfo", "userCoin", userCoin);
                        }
                        // The icon is loaded only while the screen is active.
                        if (isActive)
                            UserUtils.loadUserIcon(this, navHeaderImage, userInfo.getString("img"));
                        String nickname = userInfo.getString("nickname");
                        SharedPrefs.putString2(this, "userInfo", "nickname", nickname);
                        if (nickname != null && !nickname.equals("0")) {
                            navHeaderTitle.setText(nickname);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
