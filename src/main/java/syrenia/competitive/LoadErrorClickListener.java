/*
 * Click listener on the error text. It calls the fragment's loadData() again and makes no network
 * check of its own.
 */
package syrenia.competitive;

import android.view.View;

/**
 * Tapping the error text loads again.
 */
class LoadErrorClickListener implements View.OnClickListener {
    private final CompetitiveFragment fragment;

    LoadErrorClickListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadData();
    }
}
