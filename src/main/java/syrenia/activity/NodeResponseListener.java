package syrenia.activity;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.pay.PayActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The node chosen through branch {@code code} of the node at {@code place}: the nodes after that
 * one give way to it, and the chosen branch is marked read (com ReaderActivity.handleReadResult).
 */
public class NodeResponseListener implements Response.Listener<JSONObject> {
    private final ReaderActivity activity;
    private final int code;
    private final int place;

    public NodeResponseListener(ReaderActivity activity, int code, int place) {
        this.activity = activity;
        this.code = code;
        this.place = place;
    }

    /** A node of the answer as the adapter reads it, no branch clicked yet. */
    static Map<String, Object> node(JSONObject msg) {
        Map<String, Object> node = new HashMap<>();
        for (Iterator<String> it = msg.keys(); it.hasNext(); ) {
            String key = it.next();
            node.put(key, msg.optString(key));
        }
        node.put("is_click1", "0");
        node.put("is_click2", "0");
        return node;
    }

    /** The story position (place) of the first node shown, 0 when none is. */
    static int firstPlace(ReaderActivity activity) {
        return activity.nodeList.isEmpty() ? 0 : Integer.decode((String) activity.nodeList.get(0).get("place"));
    }

    static boolean isEnd(JSONObject msg) {
        return "0".equals(msg.optString("node_name_key_1")) && "0".equals(msg.optString("node_name_key_2"));
    }

    static boolean isEnd(Map<String, Object> node) {
        return "0".equals(node.get("node_name_key_1")) && "0".equals(node.get("node_name_key_2"));
    }

    @Override
    public void onResponse(JSONObject jo) {
        JSONObject msg = jo.optJSONObject("msg");
        if ("1".equals(jo.optString("error"))) {
            CustomToast.showToast(activity, msg == null ? jo.optString("msg") : msg.optString("msg"), Toast.LENGTH_SHORT);
            if (msg != null && "1".equals(msg.optString("type"))) {
                activity.startActivity(new Intent(activity, PayActivity.class));
            }
            activity.adapter.setState(3);
            return;
        }
        while (activity.nodeList.size() > place + 1) {
            activity.nodeList.remove(activity.nodeList.size() - 1);
        }
        if (place < activity.nodeList.size()) {
            Map<String, Object> clicked = activity.nodeList.get(place);
            clicked.put("read_" + code, "1");
            clicked.put("is_click1", code == 1 ? "1" : "0");
            clicked.put("is_click2", code == 2 ? "1" : "0");
        }
        activity.nodeList.add(node(msg));
        activity.adapter.notifyDataSetChanged();
        if (isEnd(msg)) {
            activity.adapter.setState(1);
            activity.onReadEnd();
        } else {
            activity.adapter.setState(0);
        }
    }
}
