/*
 * Shows a paged book list kept in a local SQLite table and filled from server JSON. onCreateView
 * binds the views, opens the database and builds the cursor adapter. It then either shows the
 * stored rows and schedules an auto-refresh, or starts a network load. Three request codes drive
 * the flow: 21 loads page 1 into an empty table, 23 re-fetches page 1 and replaces the table, and
 * 22 fetches the page held in nextPage when the load-more listener fires. Background tasks write
 * one row per book plus an end marker row, then re-query and swap the cursor that the adapter and
 * the click handlers share.
 */
package com.syrenia.linking.bookStore;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.component.AutoRecyclerView;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.database.BookInfoDbHelper;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;
import com.syrenia.linking.utils.ActivityTransition;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookstoreFragment extends NetFragment {
    private BookCursorAdapter adapter;
    /**
     * This is the current query over book_info and is replaced on every re-query. The click
     * handlers also read it by adapter position, so it must hold the same rows the adapter shows.
     */
    private Cursor cursor;
    /**
     * Opened in openDatabase and closed in onDestroyView; every writer checks isOpen before
     * touching it.
     */
    private SQLiteDatabase database;

    /**
     * Page index for the next load-more request. Page 1 comes from the first-page requests, so it
     * starts at 2, is reset to 2 after a refresh and grows by one per non-empty page: 2 becomes 3
     * after one successful load.
     */
    private int nextPage = 2;
    private LinearLayoutManager layoutManager;
    private View rootView;

    /**
     * Assigned by the generated binder during ButterKnife.bind and set back to null on unbind.
     */
    @Bind(R.id.main_recycler_view) AutoRecyclerView mainRecyclerView;
    @Bind(R.id.swipReflash)        PtrClassicFrameLayout swipeRefreshLayout;

    /**
     * 网络请求分页，加载更多
     *
     * @param nextPage 下一页
     */
    private void requestPage(int nextPage) {
        // page_place carries the page index, while page_number stays at 10 as in the first-page
        // URLs.
        String url = ServerUrls.bookListUrl + "&page_number=10&page_place=" + nextPage;
        Log.d("tang", LogUtils.formatMessage(url));
        // The footer shows the loading state before the request is sent; handleLoadMoreResult or
        // responseError later replaces it.
        adapter.setFooterState(BookCursorAdapter.STATE_LOADING);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
        // Code 22 routes the reply to handleLoadMoreResult on success or to the footer error
        // branch on failure.
        request.requestJson(url, 22);
    }

    /**
     * Packs the book fields as string extras, starts activityClass with v shared under the
     * transition name book_img, and then records an event labelled with the book name.
     */
    private void openDetail(View v, Class<?> activityClass, String key_id, String book_name, String book_img, String synopsis,
                            String visit, String author, String price, String comment, String label_buy) {
        Intent intent = new Intent();
        intent.putExtra("key_id", key_id);
        intent.putExtra("book_name", book_name);
        intent.putExtra("book_img", book_img);
        intent.putExtra("synopsis", synopsis);
        intent.putExtra("visit", visit);
        intent.putExtra("author", author);
        intent.putExtra("price", price);
        intent.putExtra("comment", comment);
        intent.putExtra("label_buy", label_buy);
        intent.setClass(getActivity(), activityClass);
        ActivityTransition.startWithSharedElement(getActivity(), intent, new Pair<>(v, "book_img"));
        TCAgent.onEvent(getContext(), "跳转到简介页", book_name);
    }

    /**
     * Handles the code 23 first-page refresh. On success it wipes the table and resets paging, so
     * the list restarts from page 1.
     */
    private void handleRefreshResult(JSONObject response) {
        try {
            String result = response.getString("error");
            // Only an error value of "0" counts as success; any other value leaves the table and
            // the cursor untouched.
            if (result.equals("0")) {
                clearBookTable();
                nextPage = 2;
                //从空库状态刷新，需要更新数据
                if (cursor.getCount() < 1) {
                    // Wrapping the response in a JSONObject[] makes it the varargs array of
                    // execute itself, which lets doInBackground cast params to JSONObject[].
                    new SaveBooksTask().execute(new JSONObject[]{response});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a code 22 page. A non-empty msg array advances nextPage and appends the rows, while
     * an empty one marks the list as having no more pages.
     */
    private void handleLoadMoreResult(JSONObject response) {
        try {
            String result = response.getString("error");
            if (result.equals("0")) {
                int responseLength = response.getJSONArray("msg").length();
                if (responseLength > 0) {
                    // nextPage advances before the append finishes, so a further load-more asks
                    // for the following page; for example, 2 becomes 3.
                    nextPage++;
                    adapter.setFooterState(BookCursorAdapter.STATE_FINISHED);
                    new AppendBooksTask().execute(new JSONObject[]{response});
                } else {
                    adapter.setFooterState(BookCursorAdapter.STATE_NO_MORE);
                }
                // Re-binds the last adapter position after the footer state change, for both
                // outcomes.
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the code 21 initial load of an empty table. It reports the number of books received
     * to the empty view and, when there is at least one, reveals the main view without delay and
     * saves them.
     */
    private void handleCountResult(JSONObject response) {
        try {
            String result = response.getString("error");
            if (result.equals("0")) {
                int dataLength = response.getJSONArray("msg").length();
                empty.showEmptyMessage(dataLength);
                if (dataLength > 0) {
                    ((MainActivity) getActivity()).showMainDelayed(0);
                    new SaveBooksTask().execute(new JSONObject[]{response});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupRecyclerView, which hands this cursor to the adapter.
     */
    private void openDatabase() {
        database = new BookInfoDbHelper(getActivity()).getWritableDatabase();
        cursor = database.query("book_info", null, null, null, null, null, null);
    }

    /**
     * A pull without network shows the roaming snackbar and ends the refresh at once, because no
     * request is sent whose callback could end it. Otherwise refreshData chooses the request.
     */
    private void setupRefresh() {
        swipeRefreshLayout.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    MyApp.showRoamingSnackbar(rootView, getActivity());
                    swipeRefreshLayout.refreshComplete();
                } else {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) refreshData();
                }
            }
        });
    }

    /**
     * Needs the bound views and the cursor from openDatabase. The adapter is built on that cursor
     * and later receives new ones through swapCursor.
     */
    private void setupRecyclerView() {
        Log.d("tang", LogUtils.formatMessage(""));
        mainRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecyclerView.setLayoutManager(layoutManager);
        adapter = new BookCursorAdapter(getActivity(), cursor, 0);
        mainRecyclerView.setAdapter(adapter);
    }

    /**
     * Must follow setupRecyclerView, because it registers a listener on the adapter created there.
     */
    private void setupListeners() {
        mainRecyclerView.setOnLoadMoreListener(new AutoRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests whatever page nextPage holds when the listener fires.
                requestPage(nextPage);
            }
        }, 4);

        adapter.setItemListener(new BookCursorAdapter.BookItemListener() {
            @Override
            public void onItemClick(View respondView, View sharedView, int position) {
                // The adapter position is used directly as the cursor row, so the fragment's
                // cursor must be the one the adapter displays.
                cursor.moveToPosition(position);
                openDetail(sharedView, CommentActivity.class,
                        cursor.getString(cursor.getColumnIndex("key_id")),
                        cursor.getString(cursor.getColumnIndex("book_name")),
                        cursor.getString(cursor.getColumnIndex("book_img")),
                        cursor.getString(cursor.getColumnIndex("synopsis")),
                        cursor.getString(cursor.getColumnIndex("visit")),
                        cursor.getString(cursor.getColumnIndex("author")),
                        cursor.getString(cursor.getColumnIndex("price")),
                        cursor.getString(cursor.getColumnIndex("comment")),
                        cursor.getString(cursor.getColumnIndex("label_buy")));
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press opens the same detail screen as a tap, with the pressed view as the
                // shared element.
                cursor.moveToPosition(position);
                openDetail(view, CommentActivity.class,
                        cursor.getString(cursor.getColumnIndex("key_id")),
                        cursor.getString(cursor.getColumnIndex("book_name")),
                        cursor.getString(cursor.getColumnIndex("book_img")),
                        cursor.getString(cursor.getColumnIndex("synopsis")),
                        cursor.getString(cursor.getColumnIndex("visit")),
                        cursor.getString(cursor.getColumnIndex("author")),
                        cursor.getString(cursor.getColumnIndex("price")),
                        cursor.getString(cursor.getColumnIndex("comment")),
                        cursor.getString(cursor.getColumnIndex("label_buy")));
            }
        });
    }

    /**
     * Only warns the user; whether to load from the network or the table is decided later in
     * onCreateView.
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            MyApp.showRoamingSnackbar(rootView, getActivity());
        }
    }

    /**
     * 无网络时读取数据库；有网络时，库为空则请求首页，否则刷新第一页
     */
    private void refreshData() {
        // Offline, it re-reads the table and shows whatever is stored. Online, an empty table gets
        // the initial request (code 21) and a non-empty one gets the first-page refresh (code 23).
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ((MainActivity) getActivity()).showMainDelayed(2000);
            cursor = database.query("book_info", null, null, null, null, null, null);
            empty.showEmptyMessage(cursor.getCount());
            // With zero rows the adapter keeps its current cursor, and the empty view receives the
            // zero count.
            if (cursor.getCount() > 0)
                adapter.swapCursor(cursor);
        } else {
            Log.d("tang", LogUtils.formatMessage(""));
            // A null cursor falls through to the refresh branch rather than to the initial
            // request.
            if (cursor != null && cursor.getCount() < 1) {
                requestBookList();
            } else {
                ((MainActivity) getActivity()).showMainDelayed(2000);
                empty.showEmptyMessage(2);
                requestFirstPage();
            }
        }
    }

    /**
     * Deletes every row and re-queries, so the cursor field reflects the empty table. When the
     * database is closed, neither the table nor the cursor changes.
     */
    private void clearBookTable() {
        if (database.isOpen()) {
            database.delete("book_info", null, null);
            cursor = database.query("book_info", null, null, null, null, null, null);
            Log.d("data", cursor.getCount() + ">>");
        }
    }

    private void requestFirstPage() {
        // Uses the same URL as requestBookList but under code 23, so its success replaces the
        // whole table through handleRefreshResult.
        String url = ServerUrls.bookListUrl + "&page_number=10&page_place=1";
        Log.d("tang", LogUtils.formatMessage(url));
        // adapter exists only after setupRecyclerView, hence the null check before touching the
        // footer.
        if (adapter != null) {
            adapter.setFooterState(BookCursorAdapter.STATE_LOADING);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
        request.requestJson(url, 23);
    }


    /**
     * Appends a sentinel row whose book_name is "end" after each saved batch. AppendBooksTask
     * deletes rows with that name before inserting, so each batch is followed by a single fresh
     * marker.
     */
    private void insertEndMarker() {
        ContentValues values = new ContentValues();
        values.put("book_name", "end");
        values.put("book_img", "");
        values.put("synopsis", "");
        values.put("key_id", "");
        values.put("author", "");
        values.put("acclaim", "");
        values.put("author", "");
        values.put("user_acclaim", "");
        values.put("visit", "1");
        values.put("price", "1");
        values.put("comment", "1");
        values.put("label_series", "");
        values.put("label_buy", "");
        values.put("label_discount", "");
        values.put("label_sign", "1");
        values.put("label_book_state", "");
        // Called from the save tasks' worker thread; when the database is closed the marker is
        // skipped.
        if (database.isOpen()) {
            database.insert("book_info", null, values);
        }
    }

    /**
     * 初始网络请求，请求首页
     */
    public void requestBookList() {
        // Code 21 routes the reply to handleCountResult, which fills the empty table with page 1.
        String url = ServerUrls.bookListUrl + "&page_number=10&page_place=1";
        Log.d("tang", LogUtils.formatMessage(url));
        request.requestJson(url, 21);
    }

    /*==============================================================================================
    网络请求 保存数据回调
     ==============================================================================================*/
    public class SaveBooksTask extends AsyncTask {
        /**
         * Runs on the worker thread. It inserts one row per element of msg, publishing progress
         * for each, and then the end marker. A missing field throws JSONException at the failing
         * book, which keeps the rows already inserted and skips the marker.
         */
        protected String saveBooks(JSONObject... jsons) {
            try {
                JSONArray bookArray = jsons[0].getJSONArray("msg");
                for (int i = 0; i < bookArray.length(); i++) {
                    // Progress is the share of books handled before this one: the fourth of 10
                    // books gives (3 / 10f) * 100, which casts to 30. The Integer[] wrapper lets
                    // onProgressUpdate cast the values back.
                    publishProgress(new Integer[]{(int) ((i / (float) bookArray.length()) * 100)});
                    JSONObject bookObject = (JSONObject) bookArray.get(i);
                    ContentValues values = new ContentValues();
                    values.put("book_name", bookObject.getString("book_name"));
                    values.put("book_img", bookObject.getString("book_img"));
                    values.put("synopsis", bookObject.getString("synopsis"));
                    values.put("key_id", bookObject.getString("key_id"));
                    values.put("author", bookObject.getString("author"));
                    values.put("acclaim", bookObject.getString("acclaim"));
                    values.put("author", bookObject.getString("author"));
                    values.put("user_acclaim", bookObject.getString("user_acclaim"));
                    values.put("visit", bookObject.getString("visit"));
                    values.put("price", bookObject.getString("price"));
                    values.put("comment", bookObject.getString("comment"));
                    values.put("label_series", bookObject.getString("label_series"));
                    values.put("label_buy", bookObject.getString("label_buy"));
                    values.put("label_discount", bookObject.getString("label_discount"));
                    values.put("label_sign", bookObject.getString("label_sign"));
                    values.put("label_book_state", bookObject.getString("label_book_state"));
                    // Checked for each row because onDestroyView can close the database on the UI
                    // thread while this loop is still running.
                    if (database != null && database.isOpen()) {
                        database.insert("book_info", null, values);
                    }
                }
                insertEndMarker();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It re-queries and swaps even when nothing was inserted, then
         * completes the refresh.
         */
        protected void onBooksSaved(String result) {
            if (database != null && database.isOpen()) {
                cursor = database.query("book_info", null, null, null, null, null, null);
            }
            Log.d("data", cursor.getCount() + ">>");
            // Swaps in the fresh cursor, or the previous one again when the database was closed,
            // so the list redraws from the table.
            adapter.swapCursor(cursor);
            // The bound layout is null once the view has been unbound, so a late result skips
            // ending the refresh.
            if (swipeRefreshLayout != null) swipeRefreshLayout.refreshComplete();
            super.onPostExecute(result);
        }

        /**
         * Only forwards to the base class; the published percentage is not displayed anywhere.
         */
        protected void onSaveProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes along the array given to execute, which the result handlers
            // build as JSONObject[], so this cast holds.
            return saveBooks((JSONObject[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // saveBooks returns null on every path, including after a JSONException, so result is
            // always null here.
            onBooksSaved((String) o);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onSaveProgress((Integer[]) values);
        }
    }

    /*==============================================================================================
    网络请求 保存数据回调
     ==============================================================================================*/
    public class AppendBooksTask extends AsyncTask {
        /**
         * Works like saveBooks, but it first removes the end marker so the new page follows the
         * existing rows and a fresh marker ends the table. It publishes no progress.
         */
        protected String appendBooks(JSONObject... response) {
            try {
                //remove end marker
                if (database != null && database.isOpen()) {
                    database.delete("book_info", "book_name=?", new String[]{"end"});
                }
                // If msg is missing, the JSONException skips the inserts and the new marker, even
                // though the old marker is already deleted.
                JSONArray bookArray = response[0].getJSONArray("msg");
                for (int i = 0; i < bookArray.length(); i++) {
                    JSONObject bookObject = (JSONObject) bookArray.get(i);
                    ContentValues values = new ContentValues();
                    values.put("book_name", bookObject.getString("book_name"));
                    values.put("book_img", bookObject.getString("book_img"));
                    values.put("synopsis", bookObject.getString("synopsis"));
                    values.put("key_id", bookObject.getString("key_id"));
                    values.put("author", bookObject.getString("author"));
                    values.put("acclaim", bookObject.getString("acclaim"));
                    values.put("author", bookObject.getString("author"));
                    values.put("user_acclaim", bookObject.getString("user_acclaim"));
                    values.put("visit", bookObject.getString("visit"));
                    values.put("price", bookObject.getString("price"));
                    values.put("comment", bookObject.getString("comment"));
                    values.put("label_series", bookObject.getString("label_series"));
                    values.put("label_buy", bookObject.getString("label_buy"));
                    values.put("label_discount", bookObject.getString("label_discount"));
                    values.put("label_sign", bookObject.getString("label_sign"));
                    values.put("label_book_state", bookObject.getString("label_book_state"));
                    if (database != null && database.isOpen()) {
                        database.insert("book_info", null, values);
                    }
                }
                insertEndMarker();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Re-queries when the database is open and swaps the cursor; when it is closed, the
         * previous cursor is swapped back in unchanged.
         */
        protected void onBooksAppended(String result) {
            super.onPostExecute(result);
            if (database != null && database.isOpen()) {
                cursor = database.query("book_info", null, null, null, null, null, null);
            }
            adapter.swapCursor(cursor);
        }

        protected void onAppendProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return appendBooks((JSONObject[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onBooksAppended((String) o);

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onAppendProgress((Integer[]) values);
        }
    }

    /*==============================================================================================
   生命周期函数和其它配置
     ==============================================================================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // empty and request come from NetFragment and must be set before any setup step or request
        // uses them.
        empty = getEmpty();
        request = getRequest();
        Log.d("tang", LogUtils.formatMessage(""));
        rootView = inflater.inflate(R.layout.fragment_bookstore1, container, false);
        // Binding must come before setupRefresh and setupRecyclerView, which both use the bound
        // views.
        ButterKnife.bind(this, rootView);

        //设置fragment空数据时的提示内容
        empty.attachTo((ViewGroup) rootView, "没有数据了，刷新试试", false);

        //设置fragment一些必要的配置
        setupRefresh();
        // Order matters: the database cursor feeds the adapter, and the adapter must exist before
        // its listeners are set.
        openDatabase();
        setupRecyclerView();
        setupListeners();
        checkNetwork();

        // An empty table triggers a network load. Otherwise the stored rows are shown, and after
        // 3000 ms an automatic refresh runs if the view is still there.
        if (cursor.getCount() < 1) refreshData();
        else rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && swipeRefreshLayout != null) swipeRefreshLayout.autoRefresh();
            }
        }, 3000);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Closing here makes later task callbacks skip their inserts and re-queries through their
        // isOpen checks.
        if (database != null) database.close();
        Log.d("tang", LogUtils.formatMessage(""));
        super.onDestroyView();
        // Unbinding clears both bound views, which is why the task and delayed callbacks
        // null-check swipeRefreshLayout.
        ButterKnife.unbind(this);
    }

    @Override
    public void onEmptyClick(View view) {
        // Tapping the empty view retries through the same online or offline decision that startup
        // uses.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("tang", LogUtils.formatMessage(""));
    }

    @Override
    public void onResume() {
        Log.d("life", LogUtils.formatMessage(""));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d("life", LogUtils.formatMessage(""));
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d("life", LogUtils.formatMessage(""));
        super.onStop();
        // Cancels the requests under all three codes and ends any refresh in progress, since their
        // callbacks would otherwise be what ends it.
        request.cancelRequests(23);
        request.cancelRequests(22);
        request.cancelRequests(21);
        swipeRefreshLayout.refreshComplete();
    }

    /*==============================================================================================
    继承 NetFragment，需要实现的网络请求成功失败回调
     ==============================================================================================*/
    @Override
    public void responseError(int requestCode) {
        // refreshComplete() runs for every failed code before the per-code handling.
        swipeRefreshLayout.refreshComplete();
        // Code 21 still reveals the main view at once, and code 22 sets the footer to its error
        // state and redraws the last position.
        switch (requestCode) {
            case 21://初次查询总数
                ((MainActivity) getActivity()).showMainDelayed(0);
                break;
            case 22://获取下一页
                adapter.setFooterState(BookCursorAdapter.STATE_ERROR);
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
                break;
            case 23://刷新第一页
                if (swipeRefreshLayout != null) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        // Dispatches on the code given to requestJson: 21 is the initial load, 22 the next page
        // and 23 the first-page refresh. Other codes are ignored.
        switch (requestCode) {
            case 21://初次查询总数
                handleCountResult(response);
                break;
            case 22://获取下一页
                handleLoadMoreResult(response);
                break;
            case 23://刷新第一页
                handleRefreshResult(response);
                break;
            default:
                break;
        }
    }
}
