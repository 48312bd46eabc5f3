package com.syrenia.linking.base;

import com.syrenia.linking.utils.net.HttpRequester;

/**
 * NetActivity whose subclasses keep their requester as iRequest.
 */
public class NetFitActivity extends NetActivity {
    protected HttpRequester iRequest;

    @Override
    public HttpRequester getRequest() {
        return iRequest = super.getRequest();
    }
}
