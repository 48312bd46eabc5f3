/*
 * A fragment that shows a list backed by a local SQLite table in a RecyclerView, with
 * pull-to-refresh, a loading bar and a load-error label. onCreateView runs the setup steps in a
 * fixed order: bind views, open the database and its cursor, build the adapter over that cursor,
 * attach touch and click listeners, then loadData. With no network it shows the cached rows; with
 * a network it requests the list from the server through the app's Volley queue. Which listeners
 * receive the response depends on whether the table was empty. onDestroyView releases the cursor
 * and database that onCreateView opened.
 */
package syrenia.competitive;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.android.volley.toolbox.StringRequest;
import com.syrenia.linking.R;

import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.database.CompetitiveDbHelper;
import com.syrenia.linking.global.MyApp;

import org.json.JSONArray;

public class CompetitiveFragment extends Fragment implements View.OnTouchListener {
   private CompetitiveDbHelper dbHelper;
   View rootView;
   private GestureDetector gestureDetector;
   /**
    * Filled by the generated ViewBinder during ButterKnife.bind and set back to null in
    * onDestroyView, so these fields are only valid between those two calls.
    */
   @Bind(R.id.main_recycler_view) RecyclerView mainRecyclerView;
   @Bind(R.id.swipReflash) SwipeRefreshLayout mSwipRefresh;
   @Bind(R.id.tv_load_error) TextView loadErrorTv;
     @Bind(R.id.pb_loading) ContentLoadingProgressBar loadingProgressBar;
   CompetitiveAdapter adapter;
   SQLiteDatabase database;
   Cursor cursor;
   LinearLayoutManager layoutManager;
    Thread loadThread;
   private StringRequest request;

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Both tasks refresh the adapter's loading and error views from the current network state.
     */
    Runnable successTask =new Runnable() {
         @Override
         public void run() {
           adapter.setLoadState(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
         }
     };
    Runnable  errorTask =new Runnable() {
         @Override
         public void run() {
           adapter.setLoadState(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
         }
     };
    JSONArray jsonArrayNext;JSONArray jsonArray;

  /**
   * Passes the item fields to the detail screen as string extras under fixed keys; classDetail
   * picks which activity opens.
   */
  final void  startDetailActivity(Class<?> classDetail,String key_id, String book_name,String book_img,String synopsis,String visit,String author){
            Intent intent=new Intent();
            intent.putExtra("key_id",key_id);
            intent.putExtra("book_name",book_name);
            intent.putExtra("book_img",book_img);
            intent.putExtra("synopsis",synopsis);
            intent.putExtra("visit",visit);
            intent.putExtra("author",author);
            intent.setClass(getActivity(),classDetail);
            startActivity(intent);
}
    /**
     * getDpWidth is called here only for its logging. The cursor opened here over the whole table
     * is what loadData later checks for emptiness.
     */
    private void initDatabase(){
        getDpWidth();
        dbHelper=new CompetitiveDbHelper(getActivity());
        database=dbHelper.getWritableDatabase();
        cursor= database.query("competitiveDbName", null, null, null, null, null, null);
    }
    private void initSwipeColors(){
        mSwipRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
    private void initRecyclerView(){
        mainRecyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainRecyclerView.setLayoutManager(layoutManager);
        // The item width given to the adapter is the screen width minus 24dp converted to pixels,
        // e.g. 1080 px at density 2 gives 1080 - 48 = 1032.
        adapter=new CompetitiveAdapter(getActivity(), cursor, 0, DeviceReporter.getScreenWidth(getActivity()) - ((int) (24 * DeviceReporter.getScreenDensity(getActivity()))));
        mainRecyclerView.setAdapter(adapter);
    }
   /**
    * Estimates the scroll offset from the first child's height, the visible position range and the
    * first child's decorated top. For example, first 0, last 5, child height 100, list height 400
    * and top -20 give (5 - 0 - 1) * 100 - 400 - 20 = -20. Returns 0 when the list has no children.
    */
   final int  getScrollDistance(){
            View view=mainRecyclerView.getChildAt(0);
       int top=0;
            if (view!=null){
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int height = mainRecyclerView.getHeight();
                int viewHeight = view.getHeight();
                int decoratedTop = layoutManager.getDecoratedTop(view);
                top=(lastVisiblePosition - firstVisiblePosition - 1) * viewHeight - height + decoratedTop;
                 }
           return top;
   }
    private void initTouchListeners(){
        // Every touch on the list is routed through onTouch into this gesture detector, so the
        // detector must exist before the first touch.
        mainRecyclerView.setOnTouchListener(this);
        gestureDetector=new GestureDetector(getActivity(), new RecyclerGestureListener(this));
        adapter.setLoadState(loadErrorTv, loadingProgressBar, NetworkUtils.isNetworkAvailable(getActivity()));
        adapter.setOnItemClickListener(new ItemClickListener(this));
    }
    private void initClickListeners(){
        loadErrorTv.setOnClickListener(new LoadErrorClickListener(this));
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            MyApp.showRoamingSnackbar(rootView, getActivity());
        }
        mSwipRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
    }
  /**
   * Offline, the table is queried again, and the new cursor replaces the adapter's cursor only
   * when it has rows. Online, an empty cursor from initDatabase leads to loadFromNetwork, which
   * also updates the load state; otherwise requestData runs with the other pair of listeners.
   */
  final void loadData(){
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            cursor =database.query("competitiveDbName", null, null, null, null, null, null);
             if (cursor.getCount()>0){
                 adapter.setCursor(cursor);
             }
        } else {
          Log.d("tang", LogUtils.formatMessage(""));
            if(cursor.getCount()<1){
                loadFromNetwork();
            }else {
                requestData();
            }
        }
  }

    /**
     * Deletes every row of the cache table and hands the adapter a fresh, now empty cursor, so the
     * list clears at once. New rows arrive only through a later request.
     */
    final void refreshData() {
        database = dbHelper.getWritableDatabase();
        database.delete("competitiveDbName", null, null);
        cursor = database.query("competitiveDbName", null, null, null, null, null, null);
        adapter.setCursor(cursor);
        layoutManager.requestLayout();
    }
 private void requestData(){
     // The query parameters are the same as in loadFromNetwork; only the response listeners
     // differ.
     String url=ServerUrls.bookListSelectUrl+ "&page_number=10" + "&page_place=" + "1";
      Log.d("tang", LogUtils.formatMessage("")+url);
     request =new StringRequest( Request.Method.GET,url,
                new RequestSuccessListener(this), new RequestFailureListener(this));
        MyApp.getRequestQueue().add(request);
    }
    /**
     * Converts the display size from pixels to dp by dividing by density, e.g. 1080 px at density
     * 3 gives 360 dp, and logs both sizes.
     */
    private int getDpWidth(){
        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int dp_width = (int) (dm.widthPixels / density);
        int dp_height = (int) (dm.heightPixels / density);
        Log.d("sc", "dp_width>>>" + dp_width + ">>>dp_height>>>" + dp_height + "metric.widthPixels>>" + dm.widthPixels + "metric.heightPixels>>" + dm.heightPixels + "density>>" + density);
        return dp_width;
    }
    public void loadFromNetwork() {
        adapter.setLoadState(loadErrorTv,loadingProgressBar,NetworkUtils.isNetworkAvailable(getActivity()));
        String url=ServerUrls.bookListSelectUrl+ "&page_number=10" + "&page_place=" + "1";
        Log.d("tang", LogUtils.formatMessage("")+url);
         StringRequest request =new StringRequest( Request.Method.GET,url,
                      new LoadSuccessListener(this), new LoadFailureListener(this));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * The order matters: the views must be bound before any init step touches them, and the cursor
     * must exist before the adapter is built over it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fragment_swipe_list,container,false);
        ButterKnife.bind(this, rootView);
        initDatabase();
        initSwipeColors();
        initRecyclerView();
        initTouchListeners();
        initClickListeners();
        loadData();
         return rootView;
    }
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override public void onResume() {
        super.onResume();
     }
    @Override public void onPause() {
        super.onPause();
    }
    @Override public void onDestroy() {super.onDestroy();}
    @Override
    public void onDestroyView() {
        Log.d("tang",LogUtils.formatMessage("") );
        super.onDestroyView();
        // After this the @Bind fields are null, so no listener or request callback should touch
        // them past this point.
        ButterKnife.unbind(this);
        // The cursor and database go with the view; onCreateView opens them again
        adapter.setCursor(null);
        cursor.close();
        dbHelper.close();
    }
    @Override public void onStop() {
        super.onStop();
        // Stops the refresh indicator so a refresh left running does not keep spinning when the
        // fragment is shown again.
        mSwipRefresh.setRefreshing(false);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning the detector's result means the list's own touch handling is skipped whenever
        // the detector consumes the event.
        return gestureDetector.onTouchEvent(event);
    }
}
