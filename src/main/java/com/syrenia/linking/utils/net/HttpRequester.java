/*
 * Network operations keyed by an integer tag, used to cancel requests and to label each response.
 */
package com.syrenia.linking.utils.net;

import java.util.Map;

public interface HttpRequester {
    void cancelRequests(int tag);

    void requestJson(String url, int tag);

    void postForm(String url, int tag, Map<String, String> params);

    void requestJsonSimple(String url, int tag);

    void requestJsonOnce(String url, int tag);
}
