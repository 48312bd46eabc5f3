/*
 * Lists the user's consumption records ten at a time, with pull-to-refresh and load-more on
 * scroll. A first-page request (flag 73) replaces the shared dataList, and later pages (flag 72)
 * append to it. responseSuccess and responseError dispatch on that flag. The page and canLoadMore
 * fields decide which page is asked for next and hold back scroll loads while one is pending.
 * onCreate binds the views and builds the adapter before the first load, because every request
 * path touches the adapter.
 */
package com.syrenia.linking.userCenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFitActivity;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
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

public class ResourceListActivity extends NetFitActivity {
    private LinearLayoutManager layoutManager;
    @Bind(R.id.resource_recycler)
    RecyclerView resourceRecycler;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private PayListAdapter adapter;
    /**
     * The adapter is given this list and the activity edits it in place, so each change is
     * followed by notifyDataSetChanged instead of passing a new list.
     */
    private ArrayList<Map<String, Object>> dataList = new ArrayList<>();
    @Bind(R.id.RefreshLayout)
    PtrClassicFrameLayout RefreshLayout;
    /**
     * Starts at 2 because loadFirstPage always asks for page_place=1.
     */
    private int page = 2;//下一页的页码
    private boolean canLoadMore = true;//当请求发出去之后，设置此值为F，不允许继续加载，直到回调回来之后再将其设为true

    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.pay_history));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void requestPage(int page) {
        String url;
        // Cleared before the request so further scroll events cannot send a second one;
        // handleMoreResult or responseError sets it back.
        canLoadMore = false;
        adapter.setFooterState(2);
        url = ApiUrls.bookUrl + "&f=query_book&id=consume_user_query&user=" + SharedPrefs.getString2(this, "userInfo", "username") + "&page_number=10&page_place=" + page;
        Log.d("tang", LogUtils.formatMessage(url));
        // The token is appended only after logging, so the logged URL omits it; flag 72 routes the
        // reply to handleMoreResult.
        iRequest.requestJson(url + "&token=" + UserUtils.getToken(this), 72);
    }

    @Override
    public void responseSuccess(JSONObject response, int flag) {
        switch (flag) {
            case 72:
                handleMoreResult(response);
                break;
            case 73:
                handleRefreshResult(response);
                break;
        }
    }

    @Override
    public void responseError(int flag) {
        switch (flag) {
            case 72:
                // Reopening the gate without changing page lets the next downward scroll retry the
                // same page.
                canLoadMore = true;
                adapter.setFooterState(4);
                break;
            case 73:
                RefreshLayout.refreshComplete();
                iEmpty.showError(dataList.size());
                break;
            default:
                break;
        }
    }

    private void handleRefreshResult(JSONObject response) {
        // Cleared first so the refreshed first page replaces all earlier rows, including appended
        // pages.
        dataList.clear();
        try {
            JSONArray jsonArray = response.getJSONArray("msg");
            // An empty first page sets footer state 5 and any rows set state 3; handleMoreResult
            // makes the same choice for later pages.
            if (jsonArray.length() == 0) {
                adapter.setFooterState(5);
            } else {
                adapter.setFooterState(3);
            }
            RefreshLayout.refreshComplete();
            iEmpty.showEmptyMessage(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                // Every field is read with getString, which throws if a key is missing, so one
                // incomplete record ends parsing of the rest of the array.
                map.put("payment_sign", jb.getString("payment_sign"));
                map.put("book_name", jb.getString("book_name"));
                map.put("book_node", jb.getString("book_node"));
                map.put("number", jb.getString("number"));
                map.put("write_time", jb.getString("write_time"));
                map.put("consume", jb.getString("consume"));
                map.put("user", jb.getString("user"));
                map.put("type", jb.getString("type"));
                dataList.add(map);
            }
            Log.d("tang", LogUtils.formatMessage("" + dataList));
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadFirstPage() {
        String url = ApiUrls.bookUrl + "&f=query_book&id=consume_user_query&user=" + UserUtils.getUsername(this) + "&page_number=10&page_place=1&token=" + UserUtils.getToken(this);
        // the token is left out of the log
        Log.d("tang", LogUtils.formatMessage(url.substring(0, url.lastIndexOf("&token="))));
        // Resetting page here means the next scroll after a refresh asks for page 2 again.
        page = 2;
        adapter.setFooterState(3);
        adapter.notifyDataSetChanged();
        iRequest.requestJson(url, 73);
    }

    private void handleMoreResult(JSONObject response) {
        // Reopened before parsing, so even a reply that fails to parse lets scrolling request
        // again.
        canLoadMore = true;
        try {
            JSONArray jsonArray = response.getJSONArray("msg");
            if (jsonArray.length() == 0) {
                adapter.setFooterState(5);
            } else {
                adapter.setFooterState(3);
                // page only advances when rows arrive. After page 2 returns rows it becomes 3,
                // while an empty reply keeps it at 2, so the same page is asked for on the next
                // scroll.
                page++;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("payment_sign", jb.getString("payment_sign"));
                map.put("book_name", jb.getString("book_name"));
                map.put("book_node", jb.getString("book_node"));
                map.put("number", jb.getString("number"));
                map.put("write_time", jb.getString("write_time"));
                map.put("consume", jb.getString("consume"));
                map.put("user", jb.getString("user"));
                map.put("type", jb.getString("type"));
                dataList.add(map);
            }
            Log.d("tang", LogUtils.formatMessage("" + dataList));
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        resourceRecycler.addItemDecoration(new DividerItemDecoration(this, 1));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resourceRecycler.setLayoutManager(layoutManager);
        resourceRecycler.setHasFixedSize(true);
        adapter = new PayListAdapter(this, dataList);
        resourceRecycler.setAdapter(adapter);
        resourceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Subtracting one and comparing with itemCount - 2 triggers near the end. With 11
                // items, a last visible position of 10 gives 9, which meets 11 - 2 = 9 and
                // requests the next page. dy > 0 limits this to downward scrolls.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() - 1;
                int totalItemCount = layoutManager.getItemCount();
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && canLoadMore) {
                    requestPage(page);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iEmpty = getEmpty();
        iRequest = getRequest();
        setContentView(R.layout.activity_resource);
        ButterKnife.bind(this);
        // Must follow setContentView, since findViewById needs the inflated layout.
        iEmpty.attachTo((ViewGroup) findViewById(R.id.rootCoor), "没有消费记录", false);
        setupToolbar();
        RefreshLayout.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });

        // initRecyclerView creates the adapter, so it has to run before loadFirstPage, which sets
        // the adapter's footer state.
        initRecyclerView();
        loadFirstPage();
    }

    @Override
    public void onEmptyClick(View view) {
        // Tapping the empty view retries from the first page.
        loadFirstPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
