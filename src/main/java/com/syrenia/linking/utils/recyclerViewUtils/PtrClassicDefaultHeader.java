/*
 * Builds a vertical pair of text views that acts as a RefreshUIHandler for a PtrFrameLayout. The
 * title follows the pull and refresh states. The second line shows the last refresh time, stored
 * in the ptr_last_update preferences under the chosen key. Completing a refresh writes the current
 * time there, and the next prepare step reads it back.
 */
package com.syrenia.linking.utils.recyclerViewUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenia.linking.R;

/** Header that shows the pull state and, when a key is set, the time of the last refresh under that key. */
public class PtrClassicDefaultHeader extends LinearLayout implements RefreshUIHandler {

    private final TextView title;
    private final TextView lastUpdate;
    private String lastUpdateTimeKey;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = getResources().getDimensionPixelSize(R.dimen.ptr_header_padding);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        lastUpdate = new TextView(context);
        addView(title);
        addView(lastUpdate);
        // Sets the pull-down text and hides the time line; onUIReset does not use its frame
        // argument, so passing null is enough.
        onUIReset(null);
    }

    public void setHeaderbg(int color) {
        setBackgroundColor(color);
    }

    public void setLastUpdateTimeKey(String key) {
        lastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // The class name is used as the key, so every object of the same class shares one stored
        // time.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("ptr_last_update", Context.MODE_PRIVATE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        title.setText(R.string.ptr_pull_down);
        lastUpdate.setVisibility(View.GONE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Without a key, or with no stored time, the time line stays hidden; once it is shown,
        // only onUIReset hides it again.
        long time = lastUpdateTimeKey == null ? 0 : prefs().getLong(lastUpdateTimeKey, 0);
        if (time > 0) {
            lastUpdate.setText(getResources().getString(R.string.ptr_last_update, DateFormat.format("MM-dd HH:mm", time)));
            lastUpdate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        title.setText(R.string.ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        title.setText(R.string.ptr_refresh_complete);
        if (lastUpdateTimeKey != null) {
            prefs().edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PositionIndicator indicator) {
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // This applies only while the finger drags in the prepare state: at or past the
            // refresh offset the title asks the user to release, and below it to keep pulling.
            title.setText(indicator.isOverOffsetToRefresh() ? R.string.ptr_release_to_refresh : R.string.ptr_pull_down);
        }
    }
}
