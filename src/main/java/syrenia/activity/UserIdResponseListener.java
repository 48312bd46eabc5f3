/*
 * Parses the visitor-id answer as JSON and stores it only while the fragment is attached, since
 * its activity supplies the preferences context. An unparsable answer is logged and nothing is
 * stored.
 */
package syrenia.activity;

import android.util.Log;

import com.android.volley.Response;
import com.syrenia.linking.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/** Stores the visitor id ({error:"0", msg:id}) where the syrenia screens read it: start/isFirstInterview. */
public class UserIdResponseListener implements Response.Listener<String> {
    private SartFragment fragment;

    public UserIdResponseListener(SartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getString throws when error or msg is absent, which lands in the catch without
            // storing anything.
            if (json.getString("error").equals("0") && fragment.getActivity() != null) {
                SharedPrefs.putString2(fragment.getActivity(), "start", "isFirstInterview", json.getString("msg"));
            }
        } catch (JSONException e) {
            Log.d("trace", "visitor id: " + e);
        }
    }
}
