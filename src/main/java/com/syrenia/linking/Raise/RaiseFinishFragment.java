/*
 * Lists crowdfunding projects that the server returns for status 4, twenty per page, with
 * pull-to-refresh, automatic load-more and a tap that opens a project's details. Every list
 * request uses id 2, which is the only id responseSuccess and responseError handle. loadPage
 * records which page is being fetched. handleListResponse uses it to decide whether to clear the
 * list, and advances it after each non-empty page; that advanced value is what the load-more
 * listener asks for next. The empty view attached to the root shows the error, empty or content
 * state according to how many items are held.
 */
package com.syrenia.linking.Raise;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.component.AutoRecyclerView;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.model.BookRating;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.net.ErrorCodeToast;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;
import com.syrenia.linking.utils.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseFinishFragment extends NetFragment {
    View rootView;
    @Bind(R.id.recycler_view)
    AutoRecyclerView recyclerView;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private List<BookRating> itemList;
    private RaiseAdapter adapter;
    /**
     * This is the page being fetched or fetched next. After a non-empty reply it points to the
     * following page.
     */
    private int page = 1;

    /**
     * The adapter is created before initRecycler attaches it and before setupListAndLoad registers
     * its click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        empty = getEmpty();
        rootView = inflater.inflate(R.layout.fragment_raising_layout, container, false);
        ButterKnife.bind(this, rootView);
        request = getRequest();
        initAdapter();
        initRecycler();
        empty.attachTo((ViewGroup) rootView,"暂无众筹完的项目",false);
        setupListAndLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Reloads page one on each resume, first restoring the content view when no items are held
     * yet.
     */
    @Override
    public void onResume() {


        if (itemList.size() < 1) {
            empty.showContent();
        }
        loadPage(1);
        super.onResume();
    }

    @Override
    public void responseError(int id) {
        if (id == 2) {
            empty.showError(itemList.size());
            if (swipeRefresh != null) {
                swipeRefresh.refreshComplete();
            }
        }
    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int id) {
        if (id == 2) {
            handleListResponse(jsonObject);
        }
    }

    /**
     * Stores the page before the request so that handleListResponse can tell a first page, which
     * replaces the list, from a further one, which is appended.
     */
    private void loadPage(int page) {
        this.page = page;
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=query&id=status&status=4&pagesize=20&page=" + this.page;
        Log.d("url", LogUtils.formatMessage(url));
        request.requestJson(url, 2);

    }

    /**
     * Offers a shortcut to the system data roaming settings when a refresh is attempted offline.
     */
    private void showRetrySnackbar(View coordinatorLayout) {
        Log.d("tang", LogUtils.formatMessage(""));
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                getResources().getText(R.string.error_try_agin),
                Snackbar.LENGTH_LONG);
        snackbar.setAction(getResources().getText(R.string.action_settings),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                });
        snackbar.show();

    }

    /**
     * position indexes itemList, the list the adapter was built on. view becomes the shared
     * element named project_img for the transition.
     */
    private void openProjectDetail(View view, int position) {
        BookRating itemInfo = itemList.get(position);
        Intent intent = new Intent(getActivity(), RaiseInfoActivity.class);
        intent.putExtra("title", itemInfo.getTitle());
        intent.putExtra("img", itemInfo.getCoverUrl());
        intent.putExtra("id", itemInfo.getProjectId());
        Pair<View, String> pair = new Pair<>(view, "project_img");
        ActivityTransition.startWithSharedElement(getActivity(), intent, pair);
    }

    /**
     * An error flag of 1 shows a toast for the numeric code in msg. Otherwise, a non-empty array
     * clears the list only when page is 1, appends each project and advances page; an empty array
     * changes neither the list nor page. The refresh indicator is ended on every path, including a
     * parse failure, which shows the error state for the items held.
     */
    private void handleListResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getInt("error") == 1) {
                ErrorCodeToast.showErrorToast(getActivity(), jsonObject.getInt("msg"));
            } else {
                JSONArray array = jsonObject.getJSONArray("msg");
                if (array.length() > 0) {
                    if (page == 1) {
                        itemList.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        BookRating itemInfo = new BookRating();
                        itemInfo.setProjectId(object.getInt("id"));
                        itemInfo.setTitle(object.getString("name"));//title
                        itemInfo.setTargetMoney(object.getInt("raising_money"));//目标金额
                        // Progress is a whole percent: has_raised 150 of raising_money 200 gives
                        // 75. The 100.0 keeps the division in floating point before it is
                        // truncated.
                        itemInfo.setRaisedPercent((int) (100.0 * object
                                .getInt("has_raised") / object
                                .getInt("raising_money")));//众筹进度
                        itemInfo.setCoverUrl(object.getString("cover_img"));//封面图
                        itemInfo.setJoinCount(object.getInt("count"));//参与人数
                        itemInfo.setStartTime(object.getString("start_time"));//开始时间
                        itemInfo.setStopTime(object.getString("stop_time"));//结束时间
                        itemInfo.setProgress(object.getString("progress"));//状态

                        // Only a progress value of "5" marks the item finished; any other value
                        // leaves it unset.
                        if (itemInfo.getProgress().equals("5")) {
                            itemInfo.setFinished(true);
                        }
                        itemList.add(itemInfo);
                    }
                    page++;
                }
                empty.showEmptyMessage(itemList.size());
            }
            if (swipeRefresh != null) {
                swipeRefresh.refreshComplete();
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            empty.showError(itemList.size());
            if (swipeRefresh != null) {
                swipeRefresh.refreshComplete();
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches page one and wires row taps to openProjectDetail. Load-more requests the page stored
     * after the last non-empty reply, for example page 3 after two full pages.
     */
    private void setupListAndLoad() {
        loadPage(1);
        adapter.setOnRaiseClickListener(new RaiseAdapter.OnRaiseClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                openProjectDetail(view, position);

            }
        });
        recyclerView.setOnLoadMoreListener(new AutoRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage(page);
            }
        });
    }

    private void initAdapter() {
        itemList = new ArrayList<>();
        adapter = new RaiseAdapter(getActivity(), itemList);
    }

    /**
     * When offline, a pull shows the retry snackbar and ends the refresh immediately. When online,
     * it reloads page one.
     */
    private void initRecycler() {
        //初始化刷新的界面
        swipeRefresh.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showRetrySnackbar(rootView);
                    swipeRefresh.refreshComplete();

                } else {
                    loadPage(1);
                }

            }
        });

        //初始化recycler
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
