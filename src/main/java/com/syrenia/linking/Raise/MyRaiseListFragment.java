/*
 * Shows a two-column grid of crowdfunding projects built from two server queries sharing one list:
 * request index 82 fetches the paged project list and index 83 fetches the current user's own
 * projects. refreshData empties the shared list, resets the page to 1 and sends both requests.
 * responseSuccess routes each reply by index to a handler that parses the JSON into ReadingRecord
 * items and notifies the adapter. The user's own projects are inserted at the top as visible,
 * while the others are appended as not visible, skipping those posted by the current user.
 * Pull-to-refresh, the empty view and onResume reload, scrolling near the end loads the next page,
 * and onStop cancels both requests.
 */
package com.syrenia.linking.Raise;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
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
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.model.ReadingRecord;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;
import com.syrenia.linking.utils.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRaiseListFragment extends NetFragment {
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout swipeRefreshLayout;
    @Bind(R.id.mycollection_recycler_view)
    AutoRecyclerView mRecyclerView;
    private RaiseListAdapter adapter;
    /**
     * The adapter is built on this same list, so each change must be followed by
     * adapter.notifyDataSetChanged for the grid to stay in step.
     */
    private List<ReadingRecord> projects = new ArrayList<>();
    /**
     * Next page of request 82 to ask for; reset to 1 on refresh and advanced only after a
     * successful reply with results.
     */
    private int page = 1;
    private View rootView;

    public MyRaiseListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_raise_list, container, false);
        ButterKnife.bind(this,rootView);
        empty = getEmpty();
        // empty and request must be set before initListeners, because initRecyclerView calls
        // refreshData, which uses both.
        request = getRequest();
        empty.attachTo((ViewGroup) rootView, "没有众筹项目,点击试试", true);
        initListeners();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Tapping the empty view reloads both lists from page 1.
     */
    @Override
    public void onEmptyClick(View v) {
        refreshData();
    }

    @Override
    public void onResume() {
        // With no items yet, the empty view is switched to content before reloading; the response
        // handlers show the empty message again if nothing arrives.
        if(projects.size()<1){
            empty.showContent();
        }
        refreshData();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both in-flight requests by their indices so replies do not reach a stopped
        // fragment.
        request.cancelRequests(83);
        request.cancelRequests(82);
    }

    @Override
    public void responseError(int index) {
//        网络连接错误或请求异常
        if (index == 82) {
            empty.showError(projects.size());
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.refreshComplete();
        }
    }
    @Override
    public void responseSuccess(JSONObject response, int index) {
        if (index == 82) {
            handleRaiseListResponse(response);
        } else if (index == 83) {
            handleMyProjectsResponse(response);
        }
    }

    /**
     * 请求众筹项目列表的指定页。
     *
     * @param page 页码
     */
    private void loadPage(int page) {
        // Asks for 20 items per page; the username from the activity limits the query to this
        // user's raise list.
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=query&id=myraiselist&user=" + UserUtils.getUsername(getActivity())
                + "&pagesize=20&page=" + page;
        request.requestJson(url, 82);
    }

    /**
     * 众筹项目的Recycler item 点击。
     *
     * @param v 被点击的 item 视图
     * @param position item 位置
     */
    private void onProjectClicked(View v, int position) {
        // Ignores clicks while the list is empty; otherwise position must be within the list.
        if (projects.size() != 0) {
            ReadingRecord project = projects.get(position);
            Intent intent = new Intent(getActivity(), RaiseInfoActivity.class);
            intent.putExtra("title",project.getTitle());
            intent.putExtra("img",project.getCoverUrl());
            intent.putExtra("id",project.getProjectId());
            // Shares the clicked item view under the transition name "project_img" so the detail
            // screen can animate it in.
            ActivityTransition.startWithSharedElement(getActivity(), intent, new Pair<View, String>(v, "project_img"));
        }
    }

    private void handleMyProjectsResponse(JSONObject response) {
        JSONArray jsonArray;
        ReadingRecord project;
        JSONObject objectTemp;

        try {
            // When logged out, the list is cleared before parsing, so stale items do not stay on
            // screen.
            if (!UserUtils.isLoggedIn(getActivity())) {
                projects.clear();
                adapter.notifyDataSetChanged();
            }
            if (response.getString("error").equals("0")) {
                jsonArray = response.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    objectTemp = (JSONObject) jsonArray.get(i);
                    project = new ReadingRecord();
                    project.setTitle(objectTemp.getString("name"));
                    project.setCoverUrl(objectTemp.getString("cover_img"));
                    // Percent raised, truncated toward zero: for example, has_raised 150 and
                    // raising_money 600 give 0.25 * 100 = 25. A zero goal makes the division
                    // infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                    project.setRaisedPercent((int) (objectTemp.getDouble("has_raised") / objectTemp.getDouble("raising_money") * 100.0));
                    project.setProjectId(objectTemp.getInt("id"));
                    project.setProgress(objectTemp.getInt("progress"));
                    project.setVisible(true);
                    // Inserting at index 0 puts each own project above everything already listed,
                    // so the server's order is reversed: the last array element ends up first.
                    projects.add(0, project);
                }
                empty.showEmptyMessage(projects.size());
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.refreshComplete();
            }
        } catch (JSONException e) {
            // A malformed reply shows the empty message and stops the refresh animation only while
            // the view is still bound.
            e.printStackTrace();
            if (swipeRefreshLayout != null) {
                empty.showEmptyMessage(0);
                swipeRefreshLayout.refreshComplete();
            }
        }
    }


    private void handleRaiseListResponse(JSONObject response) {
        JSONArray jsonArray;
        ReadingRecord project;
        JSONObject objectTemp;

        try {

            if (!UserUtils.isLoggedIn(getActivity())) {
                projects.clear();
            }
            if (response.getString("error").equals("0")) {
                // A msg whose text is at most one character counts as no results: the empty
                // message shows and page does not advance.
                if (response.getString("msg").length()>1){
                    jsonArray = response.getJSONArray("msg");


                    for (int i = 0; i < jsonArray.length(); i++) {
                        objectTemp = (JSONObject) jsonArray.get(i);
                        project = new ReadingRecord();
                        project.setTitle(objectTemp.getString("name"));
                        project.setCoverUrl(objectTemp.getString("cover_img"));
                        project.setRaisedPercent((int) (objectTemp.getDouble("has_raised") / objectTemp.getDouble("raising_money") * 100.0));
                        project.setProjectId(objectTemp.getInt("id"));
                        project.setProgress(objectTemp.getInt("progress"));
                        project.setVisible(false);
                        // Projects whose user matches the current username are skipped here
                        // because request 83 adds the user's own projects.
                        if (!objectTemp.getString("user").equals(UserUtils.getUsername(getActivity()))){
                            projects.add(project);
                        }
                    }
                    // Advances only after a parsed page, so the next load-more asks for the
                    // following page.
                    page += 1;
                    empty.showEmptyMessage(projects.size());
                }else {
                    empty.showEmptyMessage(0);
                }
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.refreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (swipeRefreshLayout != null) {
                empty.showEmptyMessage(0);
                swipeRefreshLayout.refreshComplete();
            }
        }
    }


    private void initListeners() {
        // Without a network the refresh ends at once with a snackbar; otherwise refreshData runs
        // and the response handlers end the refresh animation.
        swipeRefreshLayout.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showErrorSnackbar(rootView);
                    swipeRefreshLayout.refreshComplete();
                } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    refreshData();
                }
            }
        });
        initRecyclerView();
        mRecyclerView.setOnLoadMoreListener(new AutoRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the current page value, which handleRaiseListResponse advances after
                // each parsed reply.
                loadPage(page);
            }
        }, 4);
    }

    private void requestUserRaises() {
        // The user's own projects are always fetched as page 1 only; they are not paged by
        // load-more.
        String url = ApiUrls.secureServiceUrl + "index.php?m=crowd_funding&f=query&id=user&user=" + UserUtils.getUsername(getActivity()) + "&pagesize=20&page=" + 1;
        request.requestJson(url, 83);
    }


    private void refreshData() {
        // Skipped while detached, since the request URLs need the activity to read the username.
        if (getActivity() != null) {
            // Clearing before both requests lets the two replies fill the emptied list together.
            projects.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            loadPage(1);
            requestUserRaises();
        }
    }

    /**
     * 众筹项目列表的Recycler 初始化
     */
    private void initRecyclerView() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter must exist before refreshData below, which calls
        // adapter.notifyDataSetChanged.
        adapter = new RaiseListAdapter(getActivity(), projects);
        mRecyclerView.setAdapter(adapter);
        refreshData();
        adapter.setOnItemClickListener(new RaiseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onProjectClicked(view, position);
            }
        });
    }


    /**
     * The snackbar's action opens the system's data roaming settings.
     */
    public void showErrorSnackbar(View view) {
        Log.d("dev", LogUtils.formatMessage(""));
        Snackbar.make(view, getResources().getText(R.string.error_try_agin), Snackbar.LENGTH_LONG)
                .setAction(getResources().getText(R.string.action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                }).show();
    }
}
