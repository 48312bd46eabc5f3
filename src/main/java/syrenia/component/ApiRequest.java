package syrenia.component;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** The Volley request of the comment screens: a JSON answer; POST calls carry their values in the URL. */
public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(int method, String url, JSONObject body,
                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
