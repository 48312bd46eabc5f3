/*
 * Base activity that builds its empty-view overlay and HTTP requester on demand, passing itself to
 * both as their listener, and tracks whether it is in the foreground. The reply and empty-click
 * callbacks do nothing here and are meant to be overridden.
 */
package com.syrenia.linking.base;

import android.view.View;

import com.syrenia.linking.utils.emptyview.EmptyClickListener;
import com.syrenia.linking.utils.emptyview.EmptyView;
import com.syrenia.linking.utils.emptyview.EmptyViewImpl;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONObject;

/**
 * Activity whose requests answer to itself, with an empty-view overlay; isActive is true while it
 * is in the foreground.
 */
public class NetActivity extends FitActivity implements ResponseCallback, EmptyClickListener {
    protected EmptyView iEmpty;
    protected HttpRequester request;
    public boolean isActive;

    /**
     * Replaces iEmpty with a new instance on each call.
     */
    public EmptyView getEmpty() {
        return iEmpty = new EmptyViewImpl(this, this);
    }

    public HttpRequester getRequest() {
        return request = new VolleyHttpRequester(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only after super.onResume returns, so the flag turns true once resuming is done.
        isActive = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code checking isActive already sees false while pausing
        // runs.
        isActive = false;
        super.onPause();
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
