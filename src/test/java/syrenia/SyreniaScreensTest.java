package syrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrenia.linking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syrenia.activity.SettingActivity;
import syrenia.activity.UserBookActivity;
import syrenia.fragment.SettingFragment;

/** The screens of the other version that are in the build, each opened through its own class. */
@RunWith(RobolectricTestRunner.class)
public class SyreniaScreensTest {
    @Test
    public void settingActivityShowsBackArrow() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue((a.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void userBookActivityShowsReadHistoryTitle() {
        UserBookActivity a = Robolectric.buildActivity(UserBookActivity.class).setup().get();
        assertEquals(a.getString(R.string.read_history), a.getSupportActionBar().getTitle());
    }

    @Test
    public void settingFragmentClearCacheShowsSizeAgain() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.getFragmentManager().beginTransaction().add(R.id.rootCoor, new SettingFragment()).commitNow();
        assertEquals(View.GONE, a.findViewById(R.id.btn_outlogin).getVisibility());
        a.findViewById(R.id.lin_clear_cache).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_cachesize).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cpb).getVisibility());
    }
}
