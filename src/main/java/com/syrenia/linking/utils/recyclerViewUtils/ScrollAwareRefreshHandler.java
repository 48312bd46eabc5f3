package com.syrenia.linking.utils.recyclerViewUtils;

import android.view.View;

/** Refresh handler that allows a pull only while the content is scrolled to its top. */
public abstract class ScrollAwareRefreshHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
