/*
 * Handles the answer to the request for the node above the topmost one shown. It re-enables
 * previous-node loads and stops the spinner first, so both happen even when nothing earlier
 * exists. It then builds the node map with NodeResponseListener.node, marks which of the node's
 * two branches leads to the current first node, and inserts it at index 0.
 */
package syrenia.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.R;
import com.syrenia.linking.component.CustomToast;

import org.json.JSONObject;

import java.util.Map;

/** The node before the first one shown goes on top, its branch to that node marked (com prependNode). */
public class PreviousNodeResponseListener implements Response.Listener<JSONObject> {
    private final ReaderActivity activity;

    public PreviousNodeResponseListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jo) {
        activity.canLoadPrevious = true;
        activity.readRefresh.setRefreshing(false);
        JSONObject msg = jo.optJSONObject("msg");
        // An error of "1" and a missing msg object are both treated as being at the first node, so
        // the user gets the is-first toast and nothing is inserted.
        if ("1".equals(jo.optString("error")) || msg == null) {
            CustomToast.showToast(activity, activity.getString(R.string.is_first_code), Toast.LENGTH_SHORT);
            return;
        }
        Map<String, Object> node = NodeResponseListener.node(msg);
        // The list must hold at least one node here, since index 0 is read. For example, if this
        // key equals node_name_key_2, is_click1 becomes "0" and is_click2 becomes "1".
        Object first = activity.nodeList.get(0).get("node_name_key_main");
        node.put("is_click1", first.equals(msg.optString("node_name_key_1")) ? "1" : "0");
        node.put("is_click2", first.equals(msg.optString("node_name_key_2")) ? "1" : "0");
        activity.nodeList.add(0, node);
        activity.adapter.notifyItemInserted(0);
    }
}
