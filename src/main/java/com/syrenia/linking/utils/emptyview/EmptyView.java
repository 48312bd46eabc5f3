/*
 * Placeholder overlay for a list: attach it once, then switch between empty, error and content
 * states.
 */
package com.syrenia.linking.utils.emptyview;

import android.view.ViewGroup;

public interface EmptyView {
    void attachTo(ViewGroup viewGroup, String emptyMessage, boolean checkLoggedIn);
    void setNightMode(boolean isNight);
    void showError(int pageNo);
    void showContent();
    void showEmptyMessage(int pageNo);
}
