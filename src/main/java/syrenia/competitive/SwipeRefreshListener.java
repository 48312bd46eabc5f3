/*
 * Pull-to-refresh callback for the card list. With no network it shows the app's snackbar and ends
 * the refresh at once. Otherwise it calls loadData(), whose listeners stop the spinner.
 */
package syrenia.competitive;

import android.support.v4.widget.SwipeRefreshLayout;

import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.NetworkUtils;

/**
 * Offline, a pull says so and stops; online it loads the list again.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final CompetitiveFragment fragment;

    SwipeRefreshListener(CompetitiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            MyApp.showRoamingSnackbar(fragment.rootView, fragment.getActivity());
            // No request is made on this path, so without this call the spinner would keep
            // turning.
            fragment.mSwipRefresh.setRefreshing(false);
        } else {
            fragment.loadData();
        }
    }
}
