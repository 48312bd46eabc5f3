package com.syrenia.linking.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenia.linking.TestServer;
import com.syrenia.linking.login.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Opens the reader with the extras the book detail (or, with readLog, the shelf) passes. */
    static ActivityController<ReaderActivity> open(String group, boolean readLog) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        i.putExtra("key_id", group);
        i.putExtra("book_name", "书");
        i.putExtra("price", "");
        i.putExtra("read_log", readLog);
        return Robolectric.buildActivity(ReaderActivity.class, i).setup();
    }

    /** The visible text view whose text starts with s, or null. */
    static TextView find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    static TextView await(ReaderActivity a, String s) throws Exception {
        View root = a.getWindow().getDecorView();
        TestServer.waitFor(() -> find(root, s) != null);
        return find(root, s);
    }

    @Test
    public void opensCurrentNode() throws Exception {
        ReaderActivity a = open("1003", false).get();
        await(a, "雨后的竹林里冒出了新笋。");
        assertNotNull(find(a.getWindow().getDecorView(), "翻到冬天"));
    }
}
