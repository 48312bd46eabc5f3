/*
 * Gives a support fragment its own empty-view overlay and HTTP requester, each built on demand
 * with the fragment passed in as listener. The reply and empty-click callbacks are empty defaults
 * for subclasses to override.
 */
package com.syrenia.linking.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.syrenia.linking.utils.emptyview.EmptyClickListener;
import com.syrenia.linking.utils.emptyview.EmptyView;
import com.syrenia.linking.utils.emptyview.EmptyViewImpl;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONObject;

/**
 * Fragment whose requests answer to itself, with an empty-view overlay. Call getEmpty and
 * getRequest once attached (onCreateView).
 */
public class NetFragment extends Fragment implements ResponseCallback, EmptyClickListener {
    protected EmptyView empty;
    protected HttpRequester request;

    public EmptyView getEmpty() {
        // Builds a new overlay and overwrites empty on each call; needs an attached fragment for
        // getActivity().
        return empty = new EmptyViewImpl(this, getActivity());
    }

    public HttpRequester getRequest() {
        // Each call replaces request with a new requester.
        return request = new VolleyHttpRequester(this);
    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int callbackType) {
    }

    @Override
    public void responseError(int errorType) {
    }

    @Override
    public void onEmptyClick(View refreshButton) {
    }
}
