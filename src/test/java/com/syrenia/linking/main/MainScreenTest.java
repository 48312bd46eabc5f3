/*
 * Exercises MainActivity against TestServer: drawer and header navigation, the competitive popup,
 * leaving the screen early, the logged-in header, the toolbar button's login gate, device and
 * presence reports, notifications, the update dialog and the crash-log upload. Login is faked by
 * writing a username and token straight into the "userInfo" preferences instead of going through
 * the server. Server tables are read through TestServer.server.t and rows are added with add.
 * Tests that add a version row remove it in a finally block, so later tests get no update offer.
 * Timed work is reached by advancing the main looper's clock.
 */
package com.syrenia.linking.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.Raise.LaunchRaiseActivity;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.bookStore.BookstoreTest;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.login.LoginActivity;
import com.syrenia.linking.other.OtherActivity;
import com.syrenia.linking.userCenter.UserCenterActivity;
import com.syrenia.linking.utils.SharedPrefs;
import com.tendcloud.tenddata.TCAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application for the current test; preferences and started activities are
     * read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * setup runs create, start and resume, so work posted during those steps is already queued.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Marks a session with no server call; for user "test" the token becomes "token-test".
     */
    private static void login(Context context, String user) {
        SharedPrefs.putString2(context, "userInfo", "username", user);
        SharedPrefs.putString2(context, "userInfo", "token", "token-" + user);
    }

    /**
     * Idles first, since some screens start activities from posted work; this throws a
     * NullPointerException if nothing was started.
     */
    private String next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerItemsAndHeaderOpenTheirScreens() {
        MainActivity main = start();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        // items and keys are parallel arrays: the i-th drawer item must start an activity whose
        // "key" extra is keys[i].
        int[] items = {R.id.nav_manage, R.id.about, R.id.feedback, R.id.activity_center};
        String[] keys = {"SettingFragment", "InfoFragment", "FeedBackFragment", "MessageFragment"};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(keys[i], shadowOf(app).getNextStartedActivity().getStringExtra("key"));
        }
        // No session exists at this point, so the user centre item is expected to send the user to
        // login.
        menu.performIdentifierAction(R.id.user_center, 0);
        assertEquals(LoginActivity.class.getName(), next());
        View header = nav.getHeaderView(0), title = header.findViewById(R.id.nav_header_title);
        int[] h = new int[2], t = new int[2];
        header.getLocationInWindow(h);
        title.getLocationInWindow(t);
        // Centre of the title in the header's own coordinates: the window offset plus half the
        // size. For example, a title at window (40,120) in a header at (0,100) that is 200 by 20
        // gives x=140 and y=30.
        float x = t[0] - h[0] + title.getWidth() / 2f, y = t[1] - h[1] + title.getHeight() / 2f;
        // A DOWN and an UP at the same point form a tap; MotionEvent coordinates are relative to
        // the view receiving them, hence the header-relative offsets.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));   // a tap on "游客，点击登录"
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(LoginActivity.class.getName(), next());
        menu.performIdentifierAction(R.id.competitive, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("aa"));
    }

    @Test
    public void competitiveDialogPopsUpOncePerProcess() {
        MainActivity first = start();
        // The popup is posted to appear after 2 s; a second MainActivity in the same process must
        // not show it again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("aa"));
        MainActivity second = start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("aa"));
    }

    @Test
    public void homeWithinTwoSecondsOfTheStartShowsNoPopupAndCrashesNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping before the 2 s and 3 s tasks run means those tasks fire against a
        // stopped activity; the test passes if nothing is added and nothing throws.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the popup at 2 s, the device-id permission at 3 s
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("aa"));
    }

    @Test
    public void leavingASecondStartWithinThreeSecondsCrashesNothing() throws Exception {
        MainActivity first = start();
        final RecyclerView list = (RecyclerView) BookstoreTest.store(first).findViewById(R.id.main_recycler_view);
        // Eleven rows means the store's books have loaded and been cached before the second start.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);   // the store's books are cached
        // The second activity is fully destroyed before the clock advances, so its queued work
        // runs after destroy.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the cached store's refresh and the permission
    }

    @Test
    public void loggedInHeaderShowsTheServersNicknameAndCoins() throws Exception {
        login(app, "test");
        MainActivity main = start();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        final TextView title = (TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_title);
        // The nickname comes from the server's record for "test" and arrives asynchronously.
        TestServer.waitFor(() -> title.getText().toString().equals("小测"));
        // isShown requires every ancestor to be visible, so the drawer view is made visible as
        // opening it would.
        nav.setVisibility(View.VISIBLE);   // the drawer opened
        assertTrue(title.isShown());
        Object coins = null;
        // Both sides pass through String.valueOf so that the int preference can be compared with
        // whatever type the row holds; a missing row gives "null".
        for (Map<String, Object> r : TestServer.server.t("user")) if ("test".equals(r.get("user"))) coins = r.get("coin");
        assertEquals(String.valueOf(coins), String.valueOf(SharedPrefs.getInt2(app, "userInfo", "userCoin")));
    }

    @Test
    public void toolbarButtonOpensEachPagesScreenBehindTheLoginGate() {
        MainActivity main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        View edit = main.findViewById(R.id.main_edit);
        // On page 1 the toolbar button is gated by login; after login, page 1 opens
        // LaunchRaiseActivity and page 2 opens UserCenterActivity.
        pager.setCurrentItem(1);
        edit.performClick();
        assertEquals(LoginActivity.class.getName(), next());
        login(app, "test");
        edit.performClick();
        assertEquals(LaunchRaiseActivity.class.getName(), next());
        pager.setCurrentItem(2);
        edit.performClick();
        assertEquals(UserCenterActivity.class.getName(), next());
    }

    @Test
    public void startReportsTheDeviceAndPresenceThenGetsAVisitorIdForIt() throws Exception {
        // The permission, device id and sticky battery broadcast (level 50 of 100) give the device
        // report something to read at its 3 s step.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100));
        start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);   // the device id is known from here on
        // sendPhoneMsg in the "start" preferences becomes true once the device report has been
        // sent.
        TestServer.waitFor(() -> SharedPrefs.getBoolean2(app, "start", "sendPhoneMsg"));
        // The second start is the one that asks for a visitor id, since the device id is already
        // known from the first start.
        start();
        TestServer.waitFor(() -> !SharedPrefs.getString2(app, "start", "visitorID").isEmpty());
        Object visitor = null;
        for (Map<String, Object> r : TestServer.server.t("visitor")) if ("860000000000017".equals(r.get("device"))) visitor = r.get("id");
        assertEquals(visitor, SharedPrefs.getString2(app, "start", "visitorID"));
        // TCAgent.PAGES is expected to hold the "start:" page name recorded during start.
        assertTrue(TCAgent.PAGES.contains("start:"));
        boolean open = false;
        // Any presence row of type "open" is enough.
        for (Map<String, Object> r : TestServer.server.t("presence")) open |= "open".equals(r.get("type"));
        assertTrue(open);
    }

    @Test
    public void newNotifySignPostsANotificationOrTheRedDot() throws Exception {
        login(app, "linda");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for notify_sign before adding messages, so the new rows count as new to the app.
        TestServer.waitFor(() -> !SharedPrefs.getString2(app, "userInfo", "notify_sign").isEmpty());
        // A type "1" message is added while the activity is in front; after pause and stop,
        // exactly one system notification is expected.
        TestServer.server.add("message", "id", "700", "user", "linda", "type", "1", "title", "新消息", "msg", "note", "write_time", "0");
        controller.pause().stop();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.waitFor(() -> shadowOf(manager).size() == 1);
        // A type "0" message is expected to set the red-dot flag on restart, and the dot view
        // becomes visible after resume.
        TestServer.server.add("message", "id", "701", "user", "linda", "type", "0", "title", "红点", "msg", "", "write_time", "0");
        controller.restart();
        TestServer.waitFor(() -> SharedPrefs.getBoolean2(app, "userInfo", "rea_point"));
        controller.resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.rea_point).getVisibility());
    }

    @Test
    public void anIgnoredVersionStaysIgnoredAfterARestart() throws Exception {
        // Version code 2 with must "0" offers an optional update.
        Map<String, Object> version = TestServer.server.add("version", "version_code", "2", "version_name", "2.0", "must", "0", "intro", "新版");
        try {
            start();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Clearing the dialog record lets a second dialog be detected; rerunning
            // MyApp.onCreate then repeats application startup while keeping the preferences that
            // hold the ignored version.
            ShadowDialog.reset();
            ((MyApp) app).onCreate();
            start();
            // Absence cannot be polled for, so the looper is pumped 50 times with 20 ms sleeps,
            // about one second, for the version reply to arrive.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(dialog != null && dialog.isShowing());
        } finally {
            TestServer.server.t("version").remove(version);
        }
    }

    @Test
    public void theInstalledVersionIsNotOfferedAfterAnUpdate() throws Exception {
        // The installed versionCode is set to 5 and the ignored version stored as 4; the server
        // then offers 5, the same as the installed one, so no dialog may appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 5;
        SharedPrefs.putInt2(app, "userInfo", "now_version", 4);   // ignored before this version was installed
        Map<String, Object> version = TestServer.server.add("version", "version_code", "5", "version_name", "5.0", "must", "0", "intro", "新版");
        try {
            start();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            TestServer.server.t("version").remove(version);
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndItsOtherButtonLeaves() throws Exception {
        // must "1" marks a forced update.
        Map<String, Object> version = TestServer.server.add("version", "version_code", "3", "version_name", "3.0", "must", "1", "intro", "必须更新");
        try {
            MainActivity main = start();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // A forced update dialog must not close on back or outside taps.
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The negative button finishes the main screen, and must_update "1" is stored in the
            // "start" preferences.
            assertTrue(main.isFinishing());
            assertEquals("1", SharedPrefs.getString2(app, "start", "must_update"));
        } finally {
            TestServer.server.t("version").remove(version);
        }
    }

    @Test
    public void aPendingCrashLogIsUploadedAtTheNextStart() throws Exception {
        // The log file is written under /sdcard/linking/crash and named in crash_file_name; a
        // successful upload clears that preference and adds a crash_log row with the file name.
        new File("/sdcard/linking/crash").mkdirs();
        FileWriter log = new FileWriter("/sdcard/linking/crash/myLogTest.log");
        log.write("java.lang.RuntimeException");
        log.close();
        SharedPrefs.putString2(app, "userInfo", "crash_file_name", "myLogTest.log");
        start();
        TestServer.waitFor(() -> SharedPrefs.getString2(app, "userInfo", "crash_file_name").isEmpty());
        boolean uploaded = false;
        for (Map<String, Object> r : TestServer.server.t("crash_log")) uploaded |= "myLogTest.log".equals(r.get("file"));
        assertTrue(uploaded);
    }
}
