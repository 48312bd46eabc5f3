/*
 * Receives taps on the empty-state overlay that should trigger a reload.
 */
package com.syrenia.linking.utils.emptyview;

import android.view.View;

public interface EmptyClickListener {
    void onEmptyClick(View refreshButton);
}
