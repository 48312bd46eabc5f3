/*
 * Reacts to taps in the reader list. A branch with a positive price passes UserUtils.checkLogin
 * and then shows a dialog with the server's message; only its confirm button starts the load. A
 * free branch loads at once. loadNode builds a GET for the target node with the book's key_id
 * intent extra, the stored username and the activity's token. It hands the answer to
 * NodeResponseListener with the branch slot and list position, which tell it where the new node
 * belongs.
 */
package syrenia.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.read.ReadAdapter;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;

/**
 * A branch loads the node it leads to; a paid one first needs a login and a yes to its price
 * (com ReaderActivity's node click listener). A node's title scrolls to it.
 */
public class ReadAdapterListener implements ReadAdapter.NodeClickListener {
    private final ReaderActivity activity;

    public ReadAdapterListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNodeAction(View v, final int pos, final String nodeKey, final int slot, String value, String price, String msg, int action) {
        // A null price counts as free. Integer.decode also reads hex or octal text, so "0x10" is a
        // price of 16.
        if (price != null && Integer.decode(price) > 0) {
            // When checkLogin returns false, nothing more happens and the paid node is not loaded.
            if (UserUtils.checkLogin(activity)) {
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadNode(nodeKey, pos, slot);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else {
            loadNode(nodeKey, pos, slot);
        }
    }

    @Override
    public void onNodeClick(View v, int pos) {
        // Lays out the item above the tapped one 500 pixels below the list's top edge.
        activity.layoutManager.scrollToPositionWithOffset(pos - 1, 500);
    }

    private void loadNode(String nodeKey, int pos, int slot) {
        // In this query, key_id is the node to load and group_id is the book key the activity was
        // started with.
        String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=story_node_query" +
                "&key_id=" + nodeKey +
                "&group_id=" + activity.getIntent().getStringExtra("key_id") +
                "&user=" + SharedPrefs.getString2(activity, "userInfo", "username") +
                "&token=" + activity.token;
        // Success and failure both report to the activity. Volley runs the request on the app's
        // shared queue and calls these listeners back on the main thread.
        MyApp.getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null,
                new NodeResponseListener(activity, slot, pos), new NodeErrorListener(activity)));
    }
}
