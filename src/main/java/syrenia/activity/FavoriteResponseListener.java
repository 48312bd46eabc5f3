package syrenia.activity;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.syrenia.linking.component.CustomToast;

import org.json.JSONObject;

/**
 * The reading state of the book: the node to read from, shown alone; the toolbar makes way for
 * it (com ReaderActivity.handleNodeInfo). An error answer closes the reader with its message.
 */
public class FavoriteResponseListener implements Response.Listener<JSONObject> {
    private final ReaderActivity activity;

    public FavoriteResponseListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jo) {
        activity.nodeList.clear();
        if ("1".equals(jo.optString("error"))) {
            activity.finish();
            CustomToast.showToast(activity, jo.optString("msg"), Toast.LENGTH_SHORT);
            return;
        }
        JSONObject msg = jo.optJSONObject("msg");
        activity.nodeList.add(NodeResponseListener.node(msg));
        activity.mProgressBar.setVisibility(View.GONE);
        activity.errorConnectionTv.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
        if (NodeResponseListener.isEnd(msg)) {
            activity.adapter.setState(1);
            activity.onReadEnd();
        } else {
            activity.adapter.setState(0);
            if (activity.toolbarVisible) {
                activity.setViewIsGone(activity.toolbar);
                activity.fabMenu.setVisibility(View.GONE);
                activity.fabMenu.collapse();
            }
        }
    }
}
