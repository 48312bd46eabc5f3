/*
 * Drives the achievement screens against the local server that TestServer.start sets up. One test
 * goes from the user centre into the achievement board and checks which titles its list shows. The
 * other checks that the main screen announces a new achievement in a window of its own. Both tests
 * log in with the imported login helpers first. They poll with waitFor, which idles the main
 * looper so Volley answers get delivered.
 */
package com.syrenia.linking.achievenment;

import static com.syrenia.linking.Raise.RaiseTest.find;
import static com.syrenia.linking.Raise.RaiseTest.login;
import static com.syrenia.linking.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.userCenter.UserCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void boardListsTheUnlockedAchievements() throws Exception {
        login("test");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The click only records the next intent, so the board is built from that intent and gets
        // the same extras the user centre set.
        center.findViewById(R.id.achievement_board_lin).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        AchievementBoardActivity board = Robolectric.buildActivity(AchievementBoardActivity.class, intent).setup().get();
        View list = board.findViewById(R.id.achievement_list);
        waitFor(() -> find(list, "初来乍到") != null && find(list, "慷慨解囊") != null);
        // This runs only after waitFor has seen both expected titles, so the list has loaded and
        // the missing title is not just a late arrival.
        assertNull(find(list, "书虫"));
    }

    @Test
    public void mainScreenToastsNewAchievements() throws Exception {
        login(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The announcement is looked for among every view added to the activity's window manager,
        // not in the activity's own content view.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        waitFor(() -> windows.getViews().stream().anyMatch(v -> find(v, "初来乍到") != null));
    }
}
