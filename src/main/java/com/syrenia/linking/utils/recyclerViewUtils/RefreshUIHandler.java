package com.syrenia.linking.utils.recyclerViewUtils;

/** Follows the states and the pull position of a {@link PtrFrameLayout}. */
public interface RefreshUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PositionIndicator indicator);
}
