/*
 * Lists the user's favorite books in a two-column grid and loads them from the server as request
 * 32 on resume, on pull-to-refresh and on a tap of the empty view. parseFavorites refills bookList
 * in place, and the adapter shares that list. In select mode a tap toggles an entry's select
 * state; otherwise it opens ReaderActivity. A long press sends delete request 31, and the row is
 * removed only when that request succeeds. onStop cancels both requests.
 */
package com.syrenia.linking.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.model.ShelfEntry;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionFragment extends NetFragment {
    @Bind(R.id.mycollection_recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout swipeRefreshLayout;
    private BookCollectionAdapter adapter;
    /**
     * Shared with the adapter by reference, so filling it in place and calling notify is enough
     * and the adapter is never recreated.
     */
    private List<ShelfEntry> bookList = new ArrayList<>();
    //选择收藏的书籍
    private ShelfEntry selectedBook;
    private View rootView;
    /**
     * groupId and pendingPosition hold the most recent delete request until its id-31 response
     * arrives; only one pending deletion is tracked at a time.
     */
    private String groupId;
    private int pendingPosition;


    private void deleteFavorite(String bookGroupId, int position) {
        String deleteUrl = ServerUrls.deleteReadLogUrl + "&user=" + UserUtils.getUsername(getContext()) + "&group_id=" + bookGroupId;
        Log.d("main", LogUtils.formatMessage(deleteUrl));
        // Id 31 marks this as a delete request, so responseSuccess knows to remove
        // pendingPosition.
        request.requestJson(deleteUrl, 31);
        pendingPosition = position;
        groupId = bookGroupId;

    }

    private void parseFavorites(JSONObject data) {
        // Clearing comes first, so when error is not "0" the grid is still notified and shows an
        // empty list rather than stale entries.
        bookList.clear();
        try {
            if (data.getString("error").equals("0")) {
                JSONObject msg = (JSONObject) data.get("msg");
                // If the string form of "favorite" has at most one character, it counts as no
                // favorites and the empty message gets 0.
                if (msg.getString("favorite").length()> 1) {
                    JSONArray favorites = msg.getJSONArray("favorite");
                    empty.showEmptyMessage(favorites.length());
                    for (int i = 0; i < favorites.length(); i++) {
                        JSONObject favorite = (JSONObject) favorites.get(i);
                        ShelfEntry entry = new ShelfEntry();
                        entry.setCoverUrl(favorite.getString("book_img"));
                        entry.setBookName(favorite.getString("book_name"));
                        entry.setAuthor(favorite.getString("author"));
                        entry.setProgress(favorite.getString("plan"));//progress
                        entry.setGroupId(favorite.getString("group_id"));
                        entry.setPlace(favorite.getString("place"));
                        entry.setNodeKey(favorite.getString("node_key"));
                        entry.setVisitCount(favorite.getInt("visit"));
                        // Every parsed entry starts unselected (0), which matches an unchecked
                        // checkbox in the adapter.
                        entry.setSelectState(0);
                        bookList.add(entry);
                    }
                } else {
                    empty.showEmptyMessage(0);
                }
            }
            adapter.notifyDataSetChanged();
            // ButterKnife.unbind in onDestroyView sets this field to null, so a response that
            // comes after the view is gone skips the refresh call.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.refreshComplete();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRefresh() {
        //刷新
        swipeRefreshLayout.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline, the snackbar is shown and the refresh is ended at once so the pull
                // indicator does not keep spinning.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showErrorSnackbar(rootView);
                    swipeRefreshLayout.refreshComplete();
                } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    Log.d("main", LogUtils.formatMessage("getdata"));
                    fetchFavorites();
                }
            }
        });
    }

    private void fetchFavorites() {
        // getActivity is null while the fragment is detached, and the username lookup needs a
        // context, so no request is sent then.
        if (getActivity() != null) {
        String getFavorite = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=favorite_query&user=" + UserUtils.getUsername(getActivity());
        Log.d("main", LogUtils.formatMessage(getFavorite));
        // Id 32 sends the reply to parseFavorites on success and to the empty-view error path on
        // failure.
        request.requestJson(getFavorite, 32);
    }
    }


    private void initRecyclerView() {

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setHasFixedSize(true);
        adapter = new BookCollectionAdapter(getActivity(), bookList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BookCollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In select mode a tap only changes the entry's select state: 0 becomes 1, and any
                // other value becomes 0. The row is redrawn through notifyItemChanged.
                if (adapter.isSelectMode()) {
                    //选择
                    selectedBook = bookList.get(position);
                    if (selectedBook.getSelectState() == 0) {
                        selectedBook.setSelectState(1);
                        bookList.set(position, selectedBook);
                        adapter.notifyItemChanged(position);
                    } else {
                        selectedBook.setSelectState(0);
                        bookList.set(position, selectedBook);
                        adapter.notifyItemChanged(position);
                    }
                    Log.d("tang", LogUtils.formatMessage(bookList.toString()));
                } else {
                    // Outside select mode the entry's group id and name go to ReaderActivity, with
                    // read_log set to true.
                    String keyId = bookList.get(position).getGroupId();
                    String book_name = bookList.get(position).getBookName();
                    Intent intent = new Intent(getActivity(), ReaderActivity.class);
                    intent.putExtra("key_id", keyId);
                    intent.putExtra("book_name", book_name);
                    intent.putExtra("read_log", true);
                    startActivity(intent);
                    Analytics.logJumpToReader(getContext(), keyId, book_name,"","");

                }

            }

            @Override
            public void onItemLongClick(View view, int position, String bookGroupId) {
                // Only the request is sent here; the row stays in place until the server confirms.
                deleteFavorite(bookGroupId, position);
            }
        });

    }

    public void showErrorSnackbar(View rootView) {
        Log.d("tang", LogUtils.formatMessage(""));
        //通过Snackbar.make()方法获取Snackbar实例
        Snackbar.make(rootView, getResources().getText(R.string.error_try_agin), 0)//第一参数：view  第二参数：显示的内容文字  第三参数：显示的时间间隔
                .setAction(getResources().getText(R.string.action_settings), new View.OnClickListener() {//action文字 以及action可以执行设置
                    @Override
                    public void onClick(View v) {
                        // The action opens the system data roaming settings screen.
                        final Intent intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(intent);
                    }
                }).show();//显示
    }

    public void setSelectState(String selectState) {
        // Gives every entry the same decoded state, so "0" clears all selections and "1" selects
        // all; Integer.decode also accepts forms such as "0x1".
        for (int i = 0; i < bookList.size(); i++) {
            selectedBook = bookList.get(i);
            selectedBook.setSelectState(Integer.decode(selectState));
            bookList.set(i, selectedBook);
            adapter.notifyItemChanged(i);
        }
    }

    //选择删除
    public void setSelectMode(boolean tag) {
        Log.d("tang", LogUtils.formatMessage("setSelect" + tag));
        // The adapter is null until initRecyclerView runs, so calls made before onCreateView only
        // reset entry states.
        if (bookList != null && adapter != null) {
            adapter.setSelectMode(tag);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Each switch of mode, on or off, also clears every selection, so select mode always
        // starts with nothing checked.
        setSelectState("0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // empty and request come from the base fragment here, before any fetch can use them; the
        // bind must come before initRecyclerView, which uses mRecyclerView.
        empty = getEmpty();
        request =getRequest();
        rootView = inflater.inflate(R.layout.fragment_mycollection, container, false);
        ButterKnife.bind(this, rootView);
        initRecyclerView();
        empty.attachTo((ViewGroup) rootView, "\u5feb\u53bb\u4e66\u57ce\u6311\u4e00\u672c\u770b\u770b\u5427", true);
        initRefresh();//下拉刷新
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null, which is why the code that handles responses checks
        // swipeRefreshLayout for null.
        ButterKnife.unbind(this);
    }


    @Override
    public void onEmptyClick(View v) {
        fetchFavorites();//点击刷新
    }

    @Override
    public void responseError(int id) {
        // Only fetch failures are handled; a failed delete leaves its row and the pending fields
        // as they were.
        if (id == 32) {
            Log.d("tang", LogUtils.formatMessage(bookList.size() + ""));
            // The current list size is passed so the empty view can tell whether any content is
            // already shown.
            empty.showError(bookList.size());
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void responseSuccess(JSONObject response, int id) {
        if (id == 32) {
            parseFavorites(response);
        } else if (id == 31) {
            // After a confirmed delete, 0 is stored under the "offSet" preference for that group
            // id, and then the pending row is removed.
            SharedPrefs.putInt2(getActivity(), "offSet", groupId, 0);
            adapter.removeItem(pendingPosition);
        }
    }
    @Override
    public void onResume() {
        // When nothing is loaded, empty.showContent() is called first; the favorites are fetched
        // again on every resume, even if data is already loaded.
        if (bookList.size() < 1) {
            empty.showContent();
        }
        fetchFavorites();//点击刷新
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Both request ids are cancelled, so no reply reaches parseFavorites or removeItem while
        // the fragment is stopped.
        request.cancelRequests(31);
        request.cancelRequests(32);
    }
}
