package com.syrenia.linking.utils.recyclerViewUtils;

/** How far the content of a {@link PtrFrameLayout} is pulled down, and how far it must go to refresh. */
public class PositionIndicator {

    int currentPos;
    int offsetToRefresh;

    public int getCurrentPos() {
        return currentPos;
    }

    public boolean isOverOffsetToRefresh() {
        return offsetToRefresh > 0 && currentPos >= offsetToRefresh;
    }
}
