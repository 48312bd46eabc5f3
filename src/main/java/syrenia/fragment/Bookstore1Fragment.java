/*
 * Shows a paged list of books from a web service, cached in the book_info SQLite table and
 * displayed through a Cursor-backed BookAdapter. onCreateView binds the views, opens the database,
 * builds the list and its listeners, then calls loadData. Page 1 comes through loadFromNetwork or
 * retryLoad, which empty the table and insert the new rows; later pages come through loadPage,
 * which appends. After each successful answer is written to the shared database, the table is
 * queried again and the new cursor is handed to the adapter. onDestroyView closes the cursor and
 * database, so the success listeners check database.isOpen() before writing.
 */
package syrenia.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syrenia.linking.R;

import com.syrenia.linking.comment.CommentActivity;
import syrenia.adapter.BookAdapter;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import syrenia.util.db.DbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bookstore1Fragment extends Fragment implements View.OnTouchListener {

    /**
     * Opened in initDatabase and closed through dbHelper in onDestroyView; every read and write in
     * this class goes through it.
     */
    SQLiteDatabase database;
    /**
     * The latest full query of book_info, replaced whenever the table is queried again;
     * onItemClick reads rows from it by adapter position.
     */
    Cursor cursor;
    View rootView;
    private DbHelper dbHelper = null;
    JSONArray pendingArray;
    JSONArray cachedArray;
    /**
     * Holds the last request built by loadPage or loadFromNetwork; retryLoad keeps its own request
     * in a local variable.
     */
    private StringRequest request;
    @Bind(R.id.main_recycler_view)
    RecyclerView mainRecyclerView;
    @Bind(R.id.swipReflash)
    SwipeRefreshLayout mSwipRefresh;
    LinearLayoutManager layoutManager;
    @Bind(R.id.tv_load_error)
    TextView loadErrorTv;
    @Bind(R.id.pb_loading)
    ContentLoadingProgressBar loadingProgressBar;
    BookAdapter bookAdapter;
    /**
     * Next page number to fetch. It starts at 2 because page 1 is loaded separately. loadData
     * resets it, and loadPage advances it after each page it stores.
     */
    int page = 2;
    /**
     * True means no page request is in flight and another may start. loadPage
     * clears it, and both of its callbacks set it back.
     */
    boolean canLoadMore = true;

    /**
     * Fetches one page of ten books and appends its rows to book_info. The argument goes into
     * page_place, and on success the field becomes argument plus one: a call with 2 leaves page at
     * 3, while a failed call leaves it at 2 for the next try.
     */
    final void loadPage(int page) {
        canLoadMore = false;

        String mUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=query_book_list"
                + "&page_number=" + 10 + "&page_place=" + page;
        Log.d("tang", LogUtils.formatMessage("") + mUrl);
        request = new StringRequest(Request.Method.GET, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!database.isOpen()) {   // the view has gone and closed the cache
                            canLoadMore = true;
                            return;
                        }
                        try {
                            // A body that is not a JSON array throws before any insert. A missing
                            // field throws mid-loop and keeps the rows inserted before it. The
                            // catch still resets canLoadMore so scrolling can try again.
                            JSONArray books = new JSONArray(response);
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject data = (JSONObject) books.get(i);
                                ContentValues item = new ContentValues();
                                item.put("book_id", data.getString("id"));
                                item.put("book_name", data.getString("name"));
                                item.put("book_introduction", data.getString("book_introduction"));
                                item.put("book_img_url", data.getString("img_large_url"));
                                item.put("synopsis", data.getString("synopsis"));
                                item.put("visit", data.getString("visit"));
                                item.put("book_author", data.getString("author"));
                                database.insert("book_info", null, item);
                            }
                            // The whole table is queried again, not just the new rows, so the
                            // adapter gets one cursor covering page 1 through this page.
                            bookAdapter.setCursor(cursor = database.query("book_info", null, null, null, null, null, null));
                            // Qualified with the class name because the parameter page hides the
                            // field inside this method.
                            Bookstore1Fragment.this.page = page + 1;
                            canLoadMore = true;
                        } catch (JSONException e) {
                            canLoadMore = true;
                            // Unlike the first-load paths, this passes null where they pass
                            // loadErrorTv.
                            bookAdapter.updateFooter(null, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canLoadMore = true;
                bookAdapter.updateFooter(null, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
            }
        });

        // The listeners run later, after this method has returned, so canLoadMore stays false
        // until one of them answers.
        MyApp.getRequestQueue().add(request);


    }

    /**
     * Used only to post the two runnables below, with or without delay; handleMessage does
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Posted with a delay from the scroll listener. It loads the current page; a failed page is
     * asked for again on the next run.
     */
    Runnable loadPageRunnable = new Runnable() {
        @Override
        public void run() {
            loadPage(page);
        }
    };
    /**
     * Posted by a horizontal fling. It queries the whole table again, hands the cursor to the
     * adapter and stops the refresh spinner, with no network request.
     */
    Runnable requeryRunnable = new Runnable() {
        @Override
        public void run() {

            //刷新数据

            cursor = database.query("book_info", null, null, null, null, null, null);
            bookAdapter.setCursor(cursor);
            mSwipRefresh.setRefreshing(false);

        }
    };


    /**
     * Opens the given activity with the book's fields as string extras under key_id, book_name,
     * book_img, synopsis, visit and author. onItemClick fills them from the cursor's book_id,
     * book_name, book_img_url, synopsis, visit and book_author columns.
     */
    final void startDetailActivity(Class<?> activity,
                                   String bookId,
                                   String name,
                                   String imgUrl,
                                   String synopsis,
                                   String visit,
                                   String author) {
        Intent intent = new Intent();
        intent.putExtra("key_id", bookId);
        intent.putExtra("book_name", name);
        intent.putExtra("book_img", imgUrl);
        intent.putExtra("synopsis", synopsis);
        intent.putExtra("visit", visit);
        intent.putExtra("author", author);
        intent.setClass(getActivity(), activity);
        startActivity(intent);

    }

    /**
     * The init steps run in this order because each uses what the one before set up. Views must be
     * bound before initRefresh, initRecyclerView hands the cursor from initDatabase to the
     * adapter, and initListeners needs that adapter and layoutManager. loadData runs last, once
     * the adapter exists to receive rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("tang", LogUtils.formatMessage(""));
        rootView = inflater.inflate(R.layout.fragment_swipe_list, container, false);
        ButterKnife.bind(this, rootView);
        //获取数据库
        initDatabase();
        initRefresh();
        initRecyclerView();
        initListeners();
        initEvents();
        //第一次加载数据
        loadData();


        return rootView;
    }

    private void initDatabase() {
        getScreenWidthDp();
        dbHelper = new DbHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        // This first cursor is what the adapter starts with, and what loadData counts when it
        // chooses between retryLoad and loadFromNetwork.
        cursor = database.query("book_info", null, null, null, null, null, null);
    }

    private void initRefresh() {
        mSwipRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initRecyclerView() {

        Log.d("tang", LogUtils.formatMessage(""));
        mainRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mainRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecyclerView.setLayoutManager(layoutManager);

        // The last argument is the screen width less 24 dp, in pixels. For example, a 1080 pixel
        // wide screen at density 3.0 gives 1080 - 72 = 1008.
        bookAdapter = new BookAdapter(getActivity(), cursor, 0,
                DeviceReporter.getScreenWidth(getActivity()) - (int) (24 * DeviceReporter.getScreenDensity(getActivity())));

        mainRecyclerView.setAdapter(bookAdapter);
    }

    private void initListeners() {

        //给recyclerview添加滑动事件监听
        mainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // If getItemCount() is 20 and the last visible position is 19, a fetch is
                // scheduled; at 18 nothing happens.
                final int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int visibleRaw = lastItemPosition - layoutManager.findFirstVisibleItemPosition();

                // Fetch when the last row is visible and no page request is in flight.
                if (lastItemPosition == bookAdapter.getItemCount() - 1
                        && canLoadMore == true) {
                    bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
                    // For a last visible position of 19 this asks the list to show position 16.
                    recyclerView.scrollToPosition(lastItemPosition - 3);
                    // canLoadMore stays true until loadPage runs 500 ms later, so every scroll
                    // event in that window reaches here. Removing the pending runnable first keeps
                    // just one fetch queued.
                    handler.removeCallbacks(loadPageRunnable);
                    handler.postDelayed(loadPageRunnable, 500);

                }
            }
        });


        mainRecyclerView.setOnTouchListener(this);
        // onTouch feeds every touch on the list to this detector. onFling returns false, so a
        // fling is not reported as handled by this listener.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d("test", "onFling: velocityX=" + velocityX + ";velocityY=" + velocityY);
                // A fling counts when its horizontal speed exceeds 25 in either direction and
                // velocityY is below 900. velocityX -40 with velocityY 200 passes, velocityY 1200
                // does not, and a fast upward fling with negative velocityY also passes.
                if ((velocityX > 25 || velocityX < -25) && velocityY < 900) {
                    handler.removeCallbacks(requeryRunnable);
                    // With zero delay the requery runs after this touch event is handled; the
                    // removal just before drops a requery still waiting.
                    handler.postDelayed(requeryRunnable, 0);
                }

                return false;
            }
        });

        bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
        //为adapter设置点击事件
        bookAdapter.setOnItemClickListener(new BookAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The adapter position is used as the row index in the cursor field, and the
                // columns are read by name.
                cursor.moveToPosition(postion);
                startDetailActivity(CommentActivity.class,
                        cursor.getString(cursor.getColumnIndex("book_id")),
                        cursor.getString(cursor.getColumnIndex("book_name")),
                        cursor.getString(cursor.getColumnIndex("book_img_url")),
                        cursor.getString(cursor.getColumnIndex("synopsis")),
                        cursor.getString(cursor.getColumnIndex("visit")),
                        cursor.getString(cursor.getColumnIndex("book_author")));
            }
        });
    }

    private void initEvents() {

        //对来自网络的一些错误进行处理
        loadErrorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });

        //第一次load时判断是否有网络
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            MyApp.showRoamingSnackbar(rootView, getActivity());

        }



        mSwipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // If book_info is an AUTOINCREMENT table, removing its sqlite_sequence row lets
                // SQLite number new rows from the largest id still present, or from 1 once the
                // table is empty.
                database.execSQL("DELETE FROM sqlite_sequence WHERE name='book_info'");

                // Offline, the cache is kept and the spinner stops at once. Online, page 1
                // replaces the cache and the answer stops the spinner.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    Log.d("tang", LogUtils.formatMessage(""));
                    // Page 1 is about to replace the cache, so the next page to fetch is 2 again.
                    page = 2;
                    loadFromNetwork();

                } else {
                    mSwipRefresh.setRefreshing(false);
                    Snackbar.make(rootView, "网络不可用", Snackbar.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }


    /**
     * First load. Offline, cached rows are shown if there are any. Online with an empty cache,
     * retryLoad loads page 1. Online with cached rows, loadFromNetwork replaces them with page
     * 1.
     */
    final void loadData() {
        // Same counter reset as in onRefresh.
        database.execSQL("DELETE FROM sqlite_sequence WHERE name='book_info'");
        page = 2;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Offline, the table is read again here; an empty table leaves the adapter on the
            // cursor it already has.
            cursor = database.query("book_info", null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                bookAdapter.setCursor(cursor);
            }
        } else {
            Log.d("tang", LogUtils.formatMessage(""));
            // This counts the cursor opened in initDatabase, which the online branch has not
            // replaced yet.
            if (cursor.getCount() < 1) {
                retryLoad();

            } else {
                loadFromNetwork();
            }
        }
    }

    /**
     * Empties book_info and shows the empty cursor at once, before the caller inserts the new
     * rows; requestLayout asks the list to lay out again for the changed data.
     */
    final void refreshData() {
        database.delete("book_info", null, null);
        cursor = database.query("book_info", null, null, null, null, null, null);
        bookAdapter.setCursor(cursor);
        layoutManager.requestLayout();
    }

    /**
     * Fetches page 1 and, only when the body parses as a JSON array, empties the table through
     * refreshData and inserts the new rows. Both listeners stop the refresh spinner, since
     * pull-to-refresh also uses this path. Unlike loadPage, it changes neither canLoadMore nor
     * page.
     */
    private void loadFromNetwork() {
        String mUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=query_book_list"
                + "&page_number=" + 10 + "&page_place=" + 1;
        Log.d("tang", LogUtils.formatMessage("") + mUrl);

        request = new StringRequest(Request.Method.GET, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!database.isOpen()) return;   // the view has gone and closed the cache
                        try {

                            // Parsing comes before refreshData, so a body that is not an array
                            // keeps the cached rows. A field missing later in the loop leaves the
                            // table holding only the rows inserted up to that point.
                            JSONArray books = new JSONArray(response);
                            refreshData();
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject data = (JSONObject) books.get(i);
                                ContentValues item = new ContentValues();
                                item.put("book_id", data.getString("id"));
                                item.put("book_name", data.getString("name"));
                                item.put("book_introduction", data.getString("book_introduction"));
                                item.put("book_img_url", data.getString("img_large_url"));
                                item.put("synopsis", data.getString("synopsis"));
                                item.put("visit", data.getString("visit"));
                                item.put("book_author", data.getString("author"));
                                database.insert("book_info", null, item);
                            }
                            cursor = database.query("book_info", null, null, null, null, null, null);
                            bookAdapter.setCursor(cursor);
                        } catch (JSONException e) {
                            bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
                        }
                        // Reached both after success and after a JSONException, since the catch
                        // does not return.
                        mSwipRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
                mSwipRefresh.setRefreshing(false);
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * Converts the display size from pixels to dp by dividing by density and truncating, so 1080
     * pixels at density 3.0 gives 360. Both sizes are logged and the width is returned.
     */
    private int getScreenWidthDp() {
        int dp_width;
        DisplayMetrics metric = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        dp_width = (int) (metric.widthPixels / density);
        int dp_height = (int) (metric.heightPixels / density);
        Log.d("sc", "dp_width>>>" + dp_width + ">>>dp_height>>>" + dp_height +
                "metric.widthPixels>>" + metric.widthPixels + "metric.heightPixels>>" + metric.heightPixels +
                "density>>" + density);
        return dp_width;
    }

    /**
     * Fetches page 1 and puts it in place of the table's rows, after first updating the footer.
     * It is called from loadData when the cache is empty and when the error text is tapped.
     */
    public void retryLoad() {
        bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));


        String mUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=query_book_list"
                + "&page_number=" + 10 + "&page_place=" + 1;
        Log.d("tang", LogUtils.formatMessage("") + mUrl);

        StringRequest requestData = new StringRequest(Request.Method.GET, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!database.isOpen()) return;   // the view has gone and closed the cache
                        try {
                            JSONArray books = new JSONArray(response);
                            // The table is emptied only once the body has parsed as an array, and
                            // page goes back to 2 because the cache again starts at page 1.
                            database.delete("book_info", null, null);
                            page = 2;
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject data = (JSONObject) books.get(i);
                                ContentValues item = new ContentValues();
                                item.put("book_id", data.getString("id"));
                                item.put("book_name", data.getString("name"));
                                item.put("book_introduction", data.getString("book_introduction"));
                                item.put("book_img_url", data.getString("img_large_url"));
                                item.put("synopsis", data.getString("synopsis"));
                                item.put("visit", data.getString("visit"));
                                item.put("book_author", data.getString("author"));

                                database.insert("book_info", null, item);
                            }
                            cursor = database.query("book_info", null, null, null, null, null, null);
                            // When page 1 holds no rows, the adapter keeps the cursor it already
                            // had.
                            if (cursor.getCount() > 0) {
                                bookAdapter.setCursor(cursor);
                            }
                        } catch (JSONException e) {
                            bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        bookAdapter.updateFooter(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));

                    }
                });

        // Unlike loadFromNetwork, this request is not stored in the request field, and neither
        // listener touches the refresh spinner.
        MyApp.getRequestQueue().add(requestData);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d("tang", LogUtils.formatMessage(""));
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The cursor and database go with the view; onCreateView opens them again
        bookAdapter.closeCursor(null);
        cursor.close();
        // Closing the helper closes database, which is the state the isOpen() checks in the
        // success listeners look for.
        dbHelper.close();


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("tang", LogUtils.formatMessage(""));
    }

    @Override
    public void onResume() {
        Log.d("tang", LogUtils.formatMessage(""));
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStop() {
        super.onStop();

        // Stops the spinner even if a refresh request has not answered yet.
        mSwipRefresh.setRefreshing(false);
    }

    /**
     * Created in initListeners, which runs in onCreateView before the list can receive touches.
     */
    private GestureDetector gestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

}
