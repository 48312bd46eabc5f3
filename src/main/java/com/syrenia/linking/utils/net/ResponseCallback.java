/*
 * Receives request outcomes; both methods are given the request's tag.
 */
package com.syrenia.linking.utils.net;

import org.json.JSONObject;

public interface ResponseCallback {
    void responseError(int errorType);
    void responseSuccess(JSONObject jsonObject,int callbackType);
}
