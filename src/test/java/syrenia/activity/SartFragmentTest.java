/*
 * Attaches the start fragment twice, each time to a new host, and checks what it saves to shared
 * prefs. On the first start it saves defaults. On a later start it saves the visitor id the server
 * assigned. open is the shared step that hosts a new fragment in a support FragmentActivity.
 */
package syrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SartFragmentTest {
    /**
     * commitNow runs the transaction synchronously, so the fragment's view exists when open
     * returns.
     */
    static SartFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SartFragment f = new SartFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void firstStartSavesDefaultsAndALaterStartStoresTheServersVisitorId() throws Exception {
        TestServer.start();
        SartFragment first = open();
        assertNotNull(first.getView().findViewById(R.id.icon_img));
        // The defaults are isInternetIP set to true under setting, and the IMEI key under start
        // holding not_permission.
        assertTrue(SharedPrefs.getBoolean2(first.getActivity(), "setting", "isInternetIP"));
        assertEquals("not_permission", SharedPrefs.getString2(first.getActivity(), "start", "IMEI"));

        SartFragment later = open();   // a second start
        assertNotNull(later.getView());
        // Polls until isFirstInterview is non-empty, which means the visitor request has been
        // answered and its result stored.
        TestServer.waitFor(() -> !SharedPrefs.getString2(later.getActivity(), "start", "isFirstInterview").isEmpty());
        // The id of the newest row in the server's visitor table, taken as the row this second
        // start added.
        String id = String.valueOf(TestServer.server.t("visitor").get(TestServer.server.t("visitor").size() - 1).get("id"));
        assertEquals(id, SharedPrefs.getString2(later.getActivity(), "start", "isFirstInterview"));
    }
}
