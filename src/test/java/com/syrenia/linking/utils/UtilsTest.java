/*
 * Checks helper classes in isolation under Robolectric: VolleyHttpRequester callbacks and
 * cancellation, EmptyViewImpl visibility, FormatUtils day arithmetic across time zones,
 * NetworkUtils, FileUtils cache size, FadeItemAnimator and SmsServiceImpl error reporting. Time
 * tests swap the JVM default TimeZone and restore it in finally. They run the code under test in
 * new threads, because per-thread formats keep the zone they were first made in. The SMS test
 * reaches a private handler by reflection to inject an event.
 */
package com.syrenia.linking.utils;

import static com.syrenia.linking.Raise.RaiseTest.login;
import static com.syrenia.linking.TestServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.utils.emptyview.EmptyViewImpl;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;
import com.syrenia.linking.utils.sms.SmsCallback;
import com.syrenia.linking.utils.sms.SmsServiceImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void requestsAlwaysEndInACallback() throws Exception {
        List<String> seen = new ArrayList<>();
        VolleyHttpRequester requester = new VolleyHttpRequester(new ResponseCallback() {
            public void responseError(int tag) { seen.add("error" + tag); }
            public void responseSuccess(JSONObject json, int tag) { seen.add("ok" + tag); }
        });
        // The server returns an image here, so the reply cannot be parsed as JSON and must end in
        // responseError with tag 1.
        requester.postForm(System.getProperty("linking.server") + "qq/figure.png", 1, new HashMap<>());   // an image, not JSON
        waitFor(() -> seen.contains("error1"));
        requester.requestJsonOnce(ServerUrls.updateEditionUrl, 2);
        // Cancels the tag-2 request just sent. The test then needs only the tag-3 request to
        // finish with a success callback.
        requester.cancelRequests(2);
        requester.requestJsonOnce(ServerUrls.updateEditionUrl, 3);
        waitFor(() -> seen.contains("ok3"));
    }

    @Test
    public void emptyViewHidesForContentAndShowsAFirstPageError() {
        login("test");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        EmptyViewImpl empty = new EmptyViewImpl(v -> { }, a);
        // attachTo adds the empty view's root as the parent's first child, which the next line
        // picks up.
        empty.attachTo(parent, "空", false);
        View root = parent.getChildAt(0);
        empty.showContent();
        assertEquals(View.GONE, root.getVisibility());
        // Page 0 is the first page, whose error turns the view visible again with the connection
        // message.
        empty.showError(0);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertEquals("连接出错了，刷新试试", ((TextView) root.findViewById(R.id.tv_empty)).getText().toString());
    }

    @Test
    public void daysAreCountedInTheLocalZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        String[] seen = new String[2];
        try {
            zoneWhereItIs(now, 23 * 60 + 45);   // tomorrow begins in 15 minutes
            // In a zone where it is 23:45, thirty minutes later falls on the next calendar day, so
            // the difference is 1.
            inFreshThread(() -> seen[0] = "" + FormatUtils.dayDifference(format(now + 30 * 60000)));
            zoneWhereItIs(now, 15);             // today began 15 minutes ago
            // In a zone where it is 00:15, thirty minutes earlier is 23:45 on the previous day,
            // which formats as 昨天.
            inFreshThread(() -> seen[1] = FormatUtils.formatRelativeTime(format(now - 30 * 60000)));
        } finally {
            TimeZone.setDefault(saved);
        }
        assertEquals("1", seen[0]);
        assertEquals("昨天", seen[1]);
    }

    /** A zone whose clock reads the given minute of the day at that instant. */
    private static void zoneWhereItIs(long instant, int minuteOfDay) {
        // The UTC minute of the day is instant/60000 % 1440. For example, at UTC minute 600 with a
        // target of 1425: floorMod(825, 1440) = 825, which is above 720, so the offset becomes
        // -615 minutes, and 600 - 615 = -15 wraps to 1425. The offset therefore stays between -720
        // and +720 minutes.
        int offset = Math.floorMod(minuteOfDay - (int) (instant / 60000 % 1440), 1440);
        TimeZone.setDefault(new SimpleTimeZone((offset > 720 ? offset - 1440 : offset) * 60000, "test"));
    }

    private static String format(long instant) {
        // The format picks up the default zone when it is created, so the string is in the zone
        // set just before.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(instant));
    }

    /** FormatUtils keeps its formats per thread, made in the zone of their first use. */
    private static void inFreshThread(Runnable r) throws Exception {
        // A new thread gets fresh per-thread formats created in the current default zone. join()
        // makes the thread's write to seen visible here before the asserts.
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void wifiOnlyDeviceOfflineHasNoNetworkType() {
        Context app = RuntimeEnvironment.getApplication();
        // Removing the mobile network entry leaves no active connection, for which the expected
        // type is 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(0, NetworkUtils.getNetworkType(app));
    }

    @Test
    public void cacheSizeCountsTheCrashFolderOnce() throws Exception {
        // External storage must report as mounted for the crash folder path to be usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crash = new File(Environment.getExternalStorageDirectory(), "linking/crash");
        crash.mkdirs();
        Files.write(new File(crash, "a.log").toPath(), new byte[4096]);
        // 4096 bytes gives 4.00KB. Counting the folder twice would give 8.00KB.
        assertEquals("4.00KB", FileUtils.getCacheSize(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRemovedRowIsPutBackInPlace() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // A laid-out size gives the animator real bounds to work within.
        list.layout(0, 0, 100, 1000);
        FadeItemAnimator animator = new FadeItemAnimator(list);
        RecyclerView.ViewHolder added = holder(a), removed = holder(a);
        animator.animateAppearance(added, null, null);
        animator.animateDisappearance(removed, null, null);
        animator.runPendingAnimations();
        // Runs two seconds of main-looper time so the pending animations finish.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // After its disappear animation, the removed view's vertical translation is back at zero.
        assertEquals(0f, removed.itemView.getTranslationY(), 0f);
    }

    private static RecyclerView.ViewHolder holder(Context c) {
        View v = new View(c);
        v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        return new RecyclerView.ViewHolder(v) { };
    }

    @Test
    public void anSmsErrorWithAPlainMessageIsReported() throws Exception {
        String[] seen = new String[1];
        SmsServiceImpl sms = new SmsServiceImpl(new SmsCallback() {
            public void onCodeSent() { }
            public void onVerified() { }
            public void onError(int code, String message) { seen[0] = message; }
        }, RuntimeEnvironment.getApplication());
        // The SMS event handler is private, so reflection fetches it in order to feed it an error
        // event directly.
        Field handler = SmsServiceImpl.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        ((EventHandler) handler.get(sms)).afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_ERROR, new Throwable("timeout"));
        // An error whose message is plain text, not JSON, reaches onError unchanged.
        assertEquals("timeout", seen[0]);
    }
}
