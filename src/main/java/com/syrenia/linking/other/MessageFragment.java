/*
 * A message list with pull-to-refresh, backed by one JSON request tagged 51. onCreateView binds
 * the views, sets up the list and adapter over the shared messages list, attaches the empty view,
 * installs the refresh handler and starts the first load. A successful reply is parsed into maps
 * that replace the list's contents and redraw the adapter. An error stops the refresh and passes
 * the current message count to the empty view. Refreshing without a network shows a snackbar that
 * links to settings instead of sending a request.
 */
package com.syrenia.linking.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends NetFragment {

    private static String TAG = "mess";

    private View rootView;

    /**
     * Same list instance as the adapter's items, so it is refilled in place rather than
     * reassigned.
     */
    private ArrayList<Map<String, Object>> messages = new ArrayList<>();
    private MessageAdapter adapter;

    @Bind(R.id.messageRecyclerView) RecyclerView messageRecyclerView;
    @Bind(R.id.swipReflash) PtrClassicFrameLayout swipeRefreshLayout;


    /**
     * 解析 消息 Json 数据
     */
    private void parseMessages(JSONObject response) {
        // Cleared first so that each load replaces the previous messages instead of appending to
        // them.
        messages.clear();

        try {
            JSONArray array = response.getJSONArray("msg");
            // The empty view gets the count of received messages before the rows are built.
            empty.showEmptyMessage(array.length());

            for (int index = 0; index < array.length(); ++index) {
                JSONObject object = (JSONObject) array.get(index);
                HashMap<String, Object> map = new HashMap<>();
                // These keys match what MessageAdapter.bindMessage reads; getString throws when a
                // field is absent, which stops parsing at that entry.
                map.put("title", object.getString("title"));
                map.put("msg", object.getString("msg"));
                map.put("write_time", object.getString("write_time"));
                messages.add(map);
            }
            // Ends the refresh indicator and redraws only after the whole array has parsed.
            swipeRefreshLayout.refreshComplete();
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh() {

        Log.d(TAG, LogUtils.formatMessage(""));

        swipeRefreshLayout.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Without a network the refresh is ended at once so the indicator does not keep
                // spinning; with one it stays active until parseMessages or responseError
                // completes it.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showErrorSnackbar(swipeRefreshLayout);
                    swipeRefreshLayout.refreshComplete();
                } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadMessages();
                }
            }
        });
    }

    /**
     * 停止下拉刷新
     */
    private void stopRefresh() {
        swipeRefreshLayout.refreshComplete();
    }

    /**
     * 加载消息数据
     */
    private void loadMessages() {
        // Tag 51 ties the reply to the checks in responseSuccess and responseError.
        String url = ApiUrls.bookUrl + "&f=load_service&id=real_time&user=" +
                UserUtils.getUsername(getActivity());
        request.requestJson(url, 51);
        Log.d(TAG, LogUtils.formatMessage(url));
    }

    /**
     * 初始化 消息 列表展示
     */
    private void initRecyclerView() {
        Log.d(TAG, LogUtils.formatMessage(""));

        if (messageRecyclerView != null) {
            messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            messageRecyclerView.setHasFixedSize(true);
            adapter = new MessageAdapter(getActivity(), messages);
            messageRecyclerView.setAdapter(adapter);
        }
        // The listener is registered before any data arrives, so every row bound later gets a
        // click handler, although this one does nothing.
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }


    public void showErrorSnackbar(View view) {
        Log.d(TAG, LogUtils.formatMessage(""));
        Log.d("debug", LogUtils.formatMessage(""));
        // Duration 0 is Snackbar.LENGTH_LONG; the action opens the system data roaming settings.
        Snackbar.make(view, getResources().getText(R.string.error_try_agin), 0).setAction(
                getResources().getText(R.string.action_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_message, container, false);

        ButterKnife.bind(this, rootView);

        // Must run after ButterKnife.bind, because it uses the bound list view, and before any
        // load can call adapter.notifyDataSetChanged.
        initRecyclerView();

        empty.attachTo((ViewGroup) rootView, "", false);

        initPullToRefresh();

        // Starts the first load without a pull; the result arrives through responseSuccess or
        // responseError.
        loadMessages();

        return rootView;
    }

    @Override
    public void onEmptyClick(View view) {
        // Tapping the empty view retries the same load.
        loadMessages();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(getActivity(), "");
        super.onStart();
    }

    @Override
    public void onStop() {
        Analytics.pageEnd(getActivity(), "");
        super.onStop();
    }

    @Override
    public void responseError(int tag) {
        if (tag == 51) {
            stopRefresh();
            // The empty view is told how many messages are still shown from the last successful
            // load.
            empty.showError(messages.size());
            swipeRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void responseSuccess(JSONObject response, int tag) {
        if (tag == 51) {
            parseMessages(response);
        }
    }
}
