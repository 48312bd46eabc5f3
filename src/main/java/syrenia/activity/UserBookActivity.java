/*
 * Shows the activity_book_user layout with its toolbar as the action bar, titled with the
 * read_history string. As on the other simple screens, the status bar is adjusted only on Android
 * 4.4, and the toolbar's up arrow closes the activity.
 */
package syrenia.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import com.syrenia.linking.R;
import com.syrenia.linking.base.FitActivity;

import com.syrenia.linking.utils.LogUtils;

public class UserBookActivity extends FitActivity {

    /**
     * Only on 4.4 exactly: translucent status bar and a root that doesn't fit system windows; it
     * needs the layout set first because it looks up rootCoor.
     */
    public void setupStatusBar() {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            CoordinatorLayout rootCoor = (CoordinatorLayout) findViewById(R.id.rootCoor);
            rootCoor.setFitsSystemWindows(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("trace", LogUtils.formatMessage(""));
        setContentView(R.layout.activity_book_user);
        setupStatusBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is set after setSupportActionBar, since before that the toolbar isn't the
        // action bar.
        getSupportActionBar().setTitle(getResources().getString(R.string.read_history));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        // home is the up arrow enabled in onCreate; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
