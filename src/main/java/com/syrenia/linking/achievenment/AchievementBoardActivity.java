/*
 * Screen that fetches the user's achievements and lists those with state 1. onCreate binds the
 * views, attaches the empty-state helper to the root layout, then sets up the toolbar and the
 * list, which sends the first query. The JSON reply arrives through responseSuccess tagged 110,
 * and loadAchievements refills the list it shares with the adapter. Tapping the empty view repeats
 * the query, and onStop cancels any pending one.
 */
package com.syrenia.linking.achievenment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFitActivity;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementBoardActivity extends NetFitActivity{

    @Bind(R.id.achievement_list)
    RecyclerView achievementRecyclerView;
    @Bind(R.id.rootCoor)
    CoordinatorLayout rootView;
    private AchievementAdapter adapter;
    /**
     * Handed to the adapter by reference; loadAchievements clears and refills it in place rather
     * than replacing it, so the adapter keeps seeing the same object.
     */
    private ArrayList<Map<String, Object>> achievements = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_board);
        // Must run before rootView and achievementRecyclerView are used below, since this call is
        // what fills those fields.
        ButterKnife.bind(this);
        iEmpty = getEmpty();
        iRequest = getRequest();
        iEmpty.attachTo(rootView, "没有成就，刷新试试", false);
        iEmpty.showContent();
        setupToolbar();
        setupRecyclerView();
    }

    @Override
    public void onEmptyClick(View view) {
        requestAchievements();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupToolbar closes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setTitle(getString(R.string.my_achievement));
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadAchievements(JSONObject response){
        achievements.clear();
        try {
            JSONArray achievementArray = response.getJSONArray("msg");
            // Receives the full array length, counted before the state filter; with three entries
            // of which one has state 1 it gets 3 while only one row is shown.
            iEmpty.showEmptyMessage(achievementArray.length());
            for (int i = 0; i < achievementArray.length(); i++) {
                JSONObject achievement = (JSONObject) achievementArray.get(i);
                // Only entries with state 1 are listed; the "msg" text is stored, but the adapter
                // shows only title and img.
                if (achievement.getInt("state") == 1) {
                    HashMap<String, Object> achievementInfo = new HashMap<>();

                    achievementInfo.put("title", achievement.getString("title"));
                    achievementInfo.put("msg", achievement.getString("msg"));
                    achievementInfo.put("img", achievement.getString("img"));
                    achievements.add(achievementInfo);
                }
            }

            adapter.notifyDataSetChanged();
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void setupRecyclerView(){
        if (achievementRecyclerView != null){
            achievementRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            achievementRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            achievementRecyclerView.setHasFixedSize(true);

            // The query is sent before the adapter is built; both work on the same achievements
            // list.
            requestAchievements();
            adapter= new AchievementAdapter(this, achievements);
            achievementRecyclerView.setAdapter(adapter);
        }
    }
    private void requestAchievements(){
        // Builds the query from the secure service base and the current username; the tag 110
        // passed below is how responseSuccess and onStop recognise this request.
        String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=achievement_query_read&group_id=0&place=0&location=main&user=" + UserUtils.getUsername(this);
        iRequest.requestJson(url, 110);
        Log.d("tang", LogUtils.formatMessage(url));
    }

    @Override
    public void responseError(int requestCode) {
        // A failed request switches the screen to its empty-message state with a count of zero.
        iEmpty.showEmptyMessage(0);
    }

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        switch (requestCode){
            case 110:
                loadAchievements(response);
                break;
        }
    }

    @Override
    protected void onStop() {
        iRequest.cancelRequests(110);
        super.onStop();
    }
}
