/*
 * Callbacks the controller uses to report field errors, system errors and success.
 */
package com.syrenia.linking.f;

import org.json.JSONObject;

public interface RegisterView {
    //0:系统级提示,1:指username,2：指password。
    void showMessage(int type,String info);
    void onSuccess(JSONObject json);
}
