package com.syrenia.linking.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests. */
public class Steps {
    /** Signs in through the app's login presenter, as the login screen does. */
    public static void signIn(String user, String pass) throws Exception {
        TestServer.start();
        new LoginPresenterImpl(new LoginView() {
            public void showError(int field, String message) {
            }

            public void onLoginSuccess() {
            }
        }, RuntimeEnvironment.getApplication()).login(user, pass);
        TestServer.waitFor(() -> UserUtils.isLoggedIn(RuntimeEnvironment.getApplication()));
    }

    /** Adds a new account (password 123456) with the given coins to the stand-in server. */
    public static String newUser(String name, int coins) {
        TestServer.start();
        TestServer.server.add("user", "user", name, "pass", "123456", "token", "", "user_child", "0", "nickname", "0", "img", "", "coin", coins);
        return name;
    }

    /** Signs in as a new account, so that the test changes no seed account. */
    public static String signInNew(int coins) throws Exception {
        String user = newUser("n" + System.nanoTime() % 100000000, coins);
        signIn(user, "123456");
        return user;
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and lets the main looper run (ButterKnife takes one click per frame). */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Makes the package (QQ, WeChat) count as installed. */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static boolean toast(String s) {
        return s.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The first view of the class under root. */
    public static <T extends View> T find(View root, Class<T> c) {
        if (c.isInstance(root)) return c.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T v = find(((ViewGroup) root).getChildAt(i), c);
            if (v != null) return v;
        }
        return null;
    }
}
