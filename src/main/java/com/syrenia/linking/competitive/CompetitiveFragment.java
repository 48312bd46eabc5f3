/*
 * Shows a list of full-page book cards that are cached in a local SQLite table and refreshed from
 * the server. On view creation it opens the table, builds the adapter over a cursor of all rows,
 * and wires touch, fling, button and pull-to-refresh handling. An empty table loads at once;
 * otherwise a refresh starts three seconds later. Replies come back through responseSuccess or
 * responseError with request code 104 (replace the cached rows) or 105 (fill an empty cache).
 * LoadBooksTask then writes the rows off the main thread and hands a fresh cursor to the adapter.
 * loadBooks, the task, item clicks and flings all share the cursor field.
 */
package com.syrenia.linking.competitive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.MyDialogNetFragment;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.component.PageRecyclerView;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.database.CompetitiveDbHelper;
import com.syrenia.linking.utils.recyclerViewUtils.PtrClassicFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.PositionIndicator;
import com.syrenia.linking.utils.recyclerViewUtils.RefreshUIHandler;
import com.syrenia.linking.utils.recyclerViewUtils.ScrollAwareRefreshHandler;
import com.syrenia.linking.utils.ActivityTransition;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitiveFragment extends MyDialogNetFragment implements View.OnTouchListener {
    /**
     * Opened in initDatabase. resetDatabase fetches a writable database again before clearing the
     * table.
     */
    private CompetitiveDbHelper dbHelper;
    private SQLiteDatabase database;
    private GestureDetector gestureDetector;
    private View rootView;
    private CompetitiveAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Covers every row of the table. It is replaced on each re-query and handed to the adapter,
     * and item clicks and flings read it by adapter position.
     */
    private Cursor cursor;


    @Bind(R.id.main_recycler_view)
    PageRecyclerView mainRecyclerView;
    @Bind(R.id.swipReflash)
    PtrClassicFrameLayout mSwipRefresh;

    /**
     * Packs the book's fields as string extras and starts the detail screen with the tapped view
     * as a shared element named book_img. It then records an analytics event labelled with the
     * book name.
     */
    private void openDetail(View v, Class<?> clazz, String key_id, String book_name, String book_img, String synopsis, String visit, String author, String price, String comment) {
        Intent intent = new Intent();
        intent.putExtra("key_id", key_id);
        intent.putExtra("book_name", book_name);
        intent.putExtra("book_img", book_img);
        intent.putExtra("synopsis", synopsis);
        intent.putExtra("visit", visit);
        intent.putExtra("author", author);
        intent.putExtra("price", price);
        intent.putExtra("comment", comment);

        intent.setClass(getActivity(), clazz);

        Pair<View, String> bookImage = new Pair<>(v, "book_img");

        ActivityTransition.startWithSharedElement(getActivity(), intent, bookImage);
        TCAgent.onEvent(getContext(), "跳转到简介页", book_name);
    }

    /**
     * Must run before initRecyclerView, because the adapter is built over the cursor queried here.
     */
    private void initDatabase() {
        dbHelper = new CompetitiveDbHelper(getActivity());
        // The query selects all columns and all rows with no ordering, so adapter positions follow
        // the table's own row order.
        database = dbHelper.getWritableDatabase();

        //获取全部数据
        cursor = database.query("competitiveDbName", null, null, null, null, null, null);
    }

    private void initRecyclerView() {

        mSwipRefresh.setHeaderBg(ContextCompat.getColor(getContext(), R.color.bg_day));

        mainRecyclerView.setHasFixedSize(true);
        //使用线性布局
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mainRecyclerView.setLayoutManager(layoutManager);


        // Each card fills the screen minus the status bar and 89dp of other UI, in pixels. For
        // example, a 1920px screen with a 48px status bar at density 2 gives 1920 - 48 - 178 =
        // 1694px.
        int itemHeight = (int) (DeviceReporter.getScreenHeight(getActivity()) - getStatusBarHeight() - 89 * DeviceReporter.getScreenDensity(getActivity()));

        //设备dp
        int deviceDps = (int) (DeviceReporter.getScreenWidth(getActivity()) / DeviceReporter.getScreenDensity(getActivity()));

        // Screen width in dp picks the image size. A 1080px width at density 3 is 360dp, below
        // 600, so images get 240dp = 720px. An 800dp-wide tablet gets 400dp.
        int imgSizeDp = 240;
        if (deviceDps >= 600)
            imgSizeDp = 400;
        int imgSize = (int) (imgSizeDp * DeviceReporter.getScreenDensity(getActivity()));

        adapter = new CompetitiveAdapter(getActivity(), cursor, 0, itemHeight, imgSize);


        mainRecyclerView.setAdapter(adapter);
    }


    private void setupListeners(){
        //点击
        mainRecyclerView.setOnTouchListener(this);
        // Touches on the list reach onTouch, which forwards them to this detector. The detector
        // must exist before the first touch arrives.
        gestureDetector = new GestureDetector(getActivity(), new GestureListener());
        adapter.setOnItemClickListener(new CompetitiveAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Moves the cursor to the tapped adapter position so the column reads below come
                // from that book's row. Taps on an empty cursor are ignored.
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(position);
                    openDetail(view, CommentActivity.class,
                            cursor.getString(cursor.getColumnIndex("key_id")),
                            cursor.getString(cursor.getColumnIndex("book_name")),
                            cursor.getString(cursor.getColumnIndex("book_img")),
                            cursor.getString(cursor.getColumnIndex("synopsis")),
                            cursor.getString(cursor.getColumnIndex("visit")),
                            cursor.getString(cursor.getColumnIndex("author")),
                            cursor.getString(cursor.getColumnIndex("price")),
                            cursor.getString(cursor.getColumnIndex("comment")));
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void setupButtons(){
        //向上
        rootView.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollUp();
            }
        });
        //向下
        rootView.findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollDown();
            }
        });

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Warns once at setup when offline; the cached rows still show.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            CustomToast.showToast(getActivity(), "", Toast.LENGTH_LONG);
        }
        // When offline, the pull handler only warns (if the fragment is still attached) and closes
        // the header, because no request will call refreshComplete later. When online, it goes
        // through loadBooks.
        mSwipRefresh.setPtrHandler(new ScrollAwareRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "", Toast.LENGTH_LONG);
                    }
                    if (mSwipRefresh != null) {
                        mSwipRefresh.refreshComplete();
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        loadBooks();
                    }
                }

            }
        });

        mSwipRefresh.addUIHandler(new RefreshUIHandler() {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PositionIndicator ptrIndicator) {
                ptrIndicator.getCurrentPos();
            }
        });
    }

    /**
     * Offline, it re-reads the local table, sets the empty state from the row count, and hands the
     * adapter the new cursor when there are rows. Online, an existing but empty cursor requests
     * the list with code 105, while cached rows or a null cursor request with code 104, whose
     * reply replaces the table.
     */
    private void loadBooks() {
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            cursor = database.query("competitiveDbName", null, null, null, null, null, null);
            empty.showEmptyMessage(cursor.getCount());

            if (cursor.getCount() > 0) {
                adapter.closeCursor(cursor);
            }
        }else{
            Log.d("dev", LogUtils.formatMessage(""));
            if(cursor !=null){
                empty.showEmptyMessage(cursor.getCount());
            }
            if(cursor != null && cursor.getCount() < 1){
                requestBookList();
            }else{
                requestFirstPage();
            }
        }
    }

    /**
     * Deletes all rows so a new server page replaces the cache instead of adding to it. It then
     * re-queries so the cursor matches the emptied table.
     */
    private void resetDatabase() {
        database = dbHelper.getWritableDatabase();
        database.delete("competitiveDbName", null, null);

        //重新查询一边
        cursor = database.query("competitiveDbName", null, null, null, null, null, null);
    }

    /**
     * Uses the same first-page URL as requestBookList. Only request code 104 differs, and that
     * code makes responseSuccess clear the table before loading.
     */
    private void requestFirstPage() {
        String prepareURL = ServerUrls.bookListSelectUrl + "&page_number=10&page_place=1";
        Log.d("dev", LogUtils.formatMessage(prepareURL));
        request.requestJson(prepareURL, 104);
    }

    public void stopRefresh() {
        if (mSwipRefresh != null) {
            mSwipRefresh.refreshComplete();
        }
    }

    /**
     * Looks up the platform status_bar_height dimension and returns 0 when the resource id lookup
     * gives 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Because items are a page tall, stepping back from the first visible position moves one page.
     * At position 0 nothing happens.
     */
    public void scrollUp(){
        if (layoutManager != null && mainRecyclerView != null) {
            int currentPos = layoutManager.findFirstVisibleItemPosition();
            if (currentPos >= 1) {
                //向上滚动
                mainRecyclerView.smoothScrollToPosition(currentPos - 1);
            }
        }
    }

    /**
     * Targets the position after the last visible item; RecyclerView decides what happens past the
     * end.
     */
    public void scrollDown(){
        if (layoutManager != null && mainRecyclerView != null) {
            int currentPos = layoutManager.findLastVisibleItemPosition();

            //向下滚动
            mainRecyclerView.smoothScrollToPosition(currentPos + 1);
        }
    }

    /**
     * Used with code 105 when the cache is empty. Its reply loads rows without clearing the table
     * first.
     */
    public void requestBookList() {
        String prepareURL = ServerUrls.bookListSelectUrl + "&page_number=10&page_place=1";
        Log.d("dev", LogUtils.formatMessage(prepareURL));
        request.requestJson(prepareURL, 105);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited empty-state and request helpers must be fetched first, because attachTo
        // and the load calls below depend on them.
        empty = getEmpty();
        request = getRequest();

        rootView = inflater.inflate(R.layout.fragment_competitive, container, false);

        ButterKnife.bind(this, rootView);


        //对DailogFragment进行设置，去掉默认标题
        if (getShowsDialog()) {
        // Applied only when the fragment is shown as a dialog, removing the title bar and making
        // the window background transparent.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //删除dialog背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        empty.attachTo((ViewGroup) rootView, "没有书了，刷新试试", false);

        initDatabase();
        initRecyclerView();
        setupListeners();
        setupButtons();



        //提前加载
        if (cursor.getCount() < 1) {
            // An empty cache starts a load straight away.
            loadBooks();
        } else {
            // With cached rows, the list shows first. After 3000ms, autoRefresh fires the pull
            // handler, which calls loadBooks; because rows are cached, that requests a replacement
            // page with code 104.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isDetached covers a fragment removed during the delay, and mSwipRefresh is
                    // null once onDestroyView has unbound the views.
                    if (!isDetached() && mSwipRefresh != null) {
                        mSwipRefresh.autoRefresh();
                    }
                }
            }, 3000);
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("dev", LogUtils.formatMessage(""));
        super.onDestroyView();
        // Clears the bound views. Handlers check mSwipRefresh for null because callbacks can still
        // arrive after this point.
        ButterKnife.unbind(this);
    }

    @Override
    public void onEmptyClick(View v) {
        loadBooks();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both list requests and closes the refresh header, since no reply will come to
        // close it.
        request.cancelRequests(105);
        request.cancelRequests(104);
        if (mSwipRefresh != null) {
            mSwipRefresh.refreshComplete();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's verdict. When it is true, the list's own handling of that event
        // is skipped.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * For both codes, the error state is sized by the cached row count, but only while the cursor
     * is still open. The refresh is ended either way.
     */
    @Override
    public void responseError(int requestCode) {
        switch (requestCode) {
            case 104://刷新
                if (cursor != null && !cursor.isClosed()) {
                    empty.showError(cursor.getCount());
                }
                if (mSwipRefresh != null) {
                    mSwipRefresh.refreshComplete();
                }
                break;

            case 105://刷新
                if (cursor != null && !cursor.isClosed()) {
                    empty.showError(cursor.getCount());
                }
                if (mSwipRefresh != null) {
                    mSwipRefresh.refreshComplete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int requestCode) {
        JSONArray jsonArray = null;
        LoadBooksTask task = null;
        switch (requestCode) {
            case 104://刷新
                try {
                    // An error value of "0" marks success. Only then is the table wiped, and the
                    // background load runs only if the re-queried table is empty.
                    if (jsonObject.getString("error").equals("0")) {
                        resetDatabase();
                        if (cursor.getCount() < 1) {
                            task = new LoadBooksTask();
                            task.execute(new JSONObject[]{jsonObject});
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;

            case 105://刷新
                try {
                    if (jsonObject.getString("error").equals("0")) {
                        jsonArray = jsonObject.getJSONArray("msg");
                        // The empty state follows the number of books received, and the rows are
                        // then written in the background.
                        empty.showEmptyMessage(jsonArray.length());

                        task = new LoadBooksTask();
                        task.execute(new JSONObject[]{jsonObject});
                    } else {
                        Log.d("error", LogUtils.formatMessage(""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }



    /**
     * A raw AsyncTask. execute gets a JSONObject[] and publishProgress an Integer[], so the array
     * casts in doInBackground and onProgressUpdate hold at runtime. Inserts run off the main
     * thread, while onPostExecute runs on the main thread to re-query and update the adapter.
     */
    public class LoadBooksTask extends AsyncTask {

        /**
         * 加载数据到数据库，这是耗时操作,需要在异步中完成
         */
        protected String parseBooks(JSONObject... params) {
            // Read row to contentvalue
            try {
                JSONArray jsonArray = params[0].getJSONArray("msg");
                ContentValues contentValue;
                JSONObject jsonobject;
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Reports progress as the percentage of rows started. With 10 books, i = 3
                    // publishes 30, and the last value published is 90.
                    publishProgress(new Integer[]{(int) (((float) i / jsonArray.length()) * 100)});

                    jsonobject = (JSONObject) jsonArray.get(i);
                    contentValue = new ContentValues();
                    contentValue.put("book_name", jsonobject.getString("book_name"));
                    contentValue.put("book_img", jsonobject.getString("book_img"));
                    contentValue.put("synopsis", jsonobject.getString("synopsis"));
                    contentValue.put("key_id", jsonobject.getString("key_id"));
                    contentValue.put("author", jsonobject.getString("author"));
                    contentValue.put("acclaim", jsonobject.getString("acclaim"));
                    contentValue.put("user_acclaim", jsonobject.getString("user_acclaim"));
                    contentValue.put("price", jsonobject.getString("price"));
                    contentValue.put("visit", jsonobject.getString("visit"));
                    contentValue.put("comment", jsonobject.getString("comment"));
                    // Skips the insert if the database has been closed in the meantime.
                    if (database.isOpen()) {
                        database.insert("competitiveDbName", null, contentValue);
                    }
                }
            } catch (JSONException e) {
                // A missing field ends the loop, and any rows already inserted stay in the table.
                e.printStackTrace();
            }
            return null;
        }

        protected void onLoaded(String result) {
            // Load new contentvalue to adapter
            cursor = database.query("competitiveDbName", null, null, null, null, null, null);
            // The new cursor reads every row, including those just inserted, before the refresh
            // header is closed.
            adapter.closeCursor(cursor);
            if (mSwipRefresh != null) {
                mSwipRefresh.refreshComplete();
            }
            super.onPostExecute(result);
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseBooks((JSONObject[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLoaded((String) result);

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // An upward fling (negative velocityY) scrolls to the item after the first visible
            // one. A downward fling scrolls to the item before the last visible one. Each happens
            // only if the cursor has rows and its index check passes, so with page-tall items each
            // fling moves one page.
            if (cursor.getCount() > 0) {
                //向上滑动
                if (mainRecyclerView != null && velocityY < 0 && layoutManager.findFirstVisibleItemPosition() <= cursor.getCount() - 1) {
                    //向下滚动
                    mainRecyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
                //向下滑动
                if (mainRecyclerView != null && velocityY > 0 && layoutManager.findLastVisibleItemPosition() > 0) {
                    //向上滚动
                    mainRecyclerView.smoothScrollToPosition(layoutManager.findLastVisibleItemPosition() - 1);
                }
            }

            // Returns the default result, so the fling is not reported as handled.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }
    }
}
