/*
 * Shows a paged list of ongoing crowdfunding projects with pull-to-refresh and load-more, and
 * opens RaiseInfoActivity when one is tapped. loadPage records the page in pageNumber and requests
 * it with code 1. responseSuccess and responseError send code-1 replies to parseResponse or to the
 * error overlay. parseResponse turns each entry into a BookRating in itemList, which the
 * RaisingAdapter reads, and moves pageNumber forward, so load-more asks for the page after the
 * last one received. onCreateView must bind the views and get request and empty before the first
 * loadPage.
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
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;
import com.syrenia.linking.utils.net.ErrorCodeToast;
import com.syrenia.linking.utils.ActivityTransition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaisingFragment extends NetFragment {
    private View rootView;
    /**
     * Set by loadPage to the requested page, then raised by one after each reply that carries
     * entries.
     */
    private int pageNumber = 1;
    private LinearLayoutManager layoutManager;
    private List<BookRating> itemList;
    @Bind(R.id.recycler_view)
    AutoRecyclerView recyclerView;
    private RaisingAdapter adapter;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout swipeRefresh;

    private void loadPage(int page) {
        pageNumber = page;
        String url = ApiUrls.secureServiceUrl
                + "index.php?m=crowd_funding&f=query&id=status&status=2&pagesize=20&page=" + pageNumber;
        // Code 1 marks this list request in responseSuccess and responseError.
        request.requestJson(url,1);


    }
    private void showErrorSnackbar(View view) {
        Log.d("tang", LogUtils.formatMessage(""));

        Snackbar.make(view, getResources().getText(R.string.error_try_agin), Snackbar.LENGTH_LONG)
                .setAction(getResources().getText(R.string.action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The snackbar action opens the system's data roaming settings screen.
                        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                }).show();
    }

   private void openProject(View view, int position) {
       BookRating item = itemList.get(position);
        Intent intent = new Intent(getActivity(), RaiseInfoActivity.class);
       // These extras are the ones RaiseInfoActivity reads: the strings "title" and "img" and the
       // int "id".
       intent.putExtra("title",item.getTitle());
       intent.putExtra("img",item.getCoverUrl());
       intent.putExtra("id",item.getProjectId());
        ActivityTransition.startWithSharedElement(getActivity(), intent, new Pair<>(view, "project_img"));

    }
    private void parseResponse(JSONObject response){
        try {
            // Only error == 1 shows a toast; any other value is treated as success, and "msg" must
            // then be an array.
            if (response.getInt("error") == 1) {

                ErrorCodeToast.showErrorToast(getActivity(), response.getInt("msg"));

            } else {
                JSONArray jsonArray = response.getJSONArray("msg");
                if (jsonArray.length() > 0) {
                    // Page 1 replaces the list instead of adding to it, so a refresh does not
                    // repeat items; the clear waits until entries have arrived.
                    if (pageNumber == 1) {
                        itemList.clear();
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = (JSONObject) jsonArray.get(j);
                        BookRating project = new BookRating();
                        project.setProjectId(obj.getInt("id"));
                        project.setTitle(obj.getString("name"));
                        project.setTargetMoney(obj.getInt("raising_money"));
                        // percentage of the target amount already raised
                        project.setRaisedPercent((int) (obj.getDouble("has_raised")/obj.getInt("raising_money") * 100));
                        project.setCoverUrl(obj.getString("cover_img"));
                        itemList.add(project);
                    }

                    // After a 20-entry page 1 this becomes 2, and the next load-more asks for page
                    // 2. An empty page skips this step, so the same page is asked for again.
                    pageNumber++;
                }

                // Runs for every success reply, including empty pages, once the list has its final
                // size.
                empty.showEmptyMessage(itemList.size());
                if (swipeRefresh != null) {
                    swipeRefresh.refreshComplete();

                }
                // The adapter holds itemList itself, so the changes made above appear only after
                // this notification.
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void initData(){
        itemList = new ArrayList<>();
        adapter = new RaisingAdapter(getActivity(),itemList);
    }
    private void initRecycler(){
        swipeRefresh.setPtrHandler(new ScrollAwareRefreshHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without a network no request is sent, and the refresh indicator is ended here
                // because no reply will arrive to end it.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showErrorSnackbar(rootView);
                    swipeRefresh.refreshComplete();
                    return;
                }
                loadPage(1);
            }
        });
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }
    private void initListeners(){
        // The first page is requested before the listeners are set; this works because
        // parseResponse needs only itemList and the adapter, both built in initData.
        loadPage(1);
        adapter.setListener(new RaisingAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                openProject(view,position);
            }
        });

        recyclerView.setOnLoadMoreListener(new AutoRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNumber already points past the last page received, so this fetches the next
                // one.
                loadPage(pageNumber);
            }
        }, 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // swipeRefresh may be null when a reply arrives after this, hence the null checks before
        // refreshComplete.
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_raising_layout, container, false);
        ButterKnife.bind(this, rootView);
        // request and empty must be set before initListeners sends the first request and before
        // any reply reaches parseResponse.
        request = getRequest();
        empty = getEmpty();
        initData();
        initRecycler();
        empty.attachTo((ViewGroup) rootView, "暂无众筹项目，快去发起众筹吧！",false);
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // With nothing on screen the overlay is cleared for the list; either way the list stays
        // visible while page 1 reloads.
        if (itemList.size() < 1) {
            empty.showContent();
        }
        loadPage(1);
        super.onResume();
    }


    @Override
    public void responseSuccess(JSONObject jsonObject, int what) {
        if(what == 1){
            parseResponse(jsonObject);
        }

    }

    @Override
    public void responseError(int what) {
        if(what == 1){
            // A failed list request passes the current item count to the error overlay and ends
            // any refresh that is running.
            empty.showError(itemList.size());
            if (swipeRefresh != null) {
                swipeRefresh.refreshComplete();

            }
        }

    }
}
