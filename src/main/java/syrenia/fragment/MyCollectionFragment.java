/*
 * Shows the saved user's favourite books in a two-column grid and lets them be deleted in batches.
 * items is passed to the CollectionAdapter, and loadFavorites clears and refills that same list in
 * place and then notifies the adapter. Each entry is a map holding the image URL, title, book_id,
 * group_id and an isSelect flag of "0" or "1". The list loads on each onResume and on
 * pull-to-refresh. deleteSelected sends one delete request per selected entry, and pendingDeletes
 * counts the answers still owed so the list reloads once, after the last of them.
 */
package syrenia.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.component.DividerItemDecoration;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import syrenia.adapter.CollectionAdapter;

public class MyCollectionFragment extends Fragment {
    View rootView;
    private RecyclerView recyclerView;
    CollectionAdapter collectionAdapter;
    SwipeRefreshLayout swipeRefresh;

    ViewStub emptyStub;
    /**
     * Scratch reference used only inside setItemsSelect.
     */
    Map<String, Object> currentItem;
    ArrayList<Map<String, Object>> items = new ArrayList<>();
    /**
     * Delete requests sent but not yet answered or failed; both listeners in deleteGroup count it
     * down and reload at zero.
     */
    int pendingDeletes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initRecyclerView runs before initRefresh because swipeRefresh is looked up inside it.
        rootView = inflater.inflate(R.layout.fragment_mycollection1, container, false);
        initRecyclerView();
        initRefresh();
        return rootView;
    }



    /**
     * Asks the server to drop one favourite group for the saved user. When the last pending delete
     * has answered or failed, the list reloads (while the fragment is attached).
     */
    final void deleteGroup(String group_id, int i) {
        // The user name is URL-encoded before it is appended; group_id goes into the URL as given.
        String deleteUrl = ServerUrls.deleteReadLogUrl + "&user=" + FormatUtils.urlEncode(SharedPrefs.getString2(getActivity(), "userInfo", "username"))
                + "&group_id=" + group_id;
        // Counted up before the request is queued, so the count already includes this delete when
        // deleteSelected checks it.
        pendingDeletes++;
        Log.d("main", LogUtils.formatMessage("") + deleteUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, deleteUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // isAdded() guards the reload because loadFavorites needs getActivity() to
                        // read the user name.
                        if (--pendingDeletes == 0 && isAdded()) loadFavorites();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (--pendingDeletes == 0 && isAdded()) loadFavorites();
            }
        });

        MyApp.getRequestQueue().add(jsonObjectRequest);
    }

    private void initRefresh() {
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
    }

    final void loadFavorites() {
        // Queries with the same stored user name that deleteGroup uses.
        String mUrl = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=favorite_query"
                + "&user=" + FormatUtils.urlEncode(SharedPrefs.getString2(getActivity(), "userInfo", "username"));
        Log.d("main", LogUtils.formatMessage("") + mUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner stops as soon as any answer arrives, before parsing.
                swipeRefresh.setRefreshing(false);
                try {
                    // Because the list is cleared first, the list is either empty or freshly
                    // filled when the adapter is notified. If an entry lacks a key, the catch
                    // shows the entries parsed before it: with five entries and the third missing
                    // group_id, two remain.
                    items.clear();
                    int failed_code = response.getInt("failed_code");
                    // Only failed_code 0 fills the list and switches the empty view; 401 and any
                    // other code leave the list empty and the empty view as it was.
                    switch (failed_code) {
                        case 0:
                            JSONArray jsonArray = response.getJSONArray("info");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Map<String, Object> map = new HashMap<>();
                                map.put("itemImgURL", jsonObject.getString("book_img_url"));
                                map.put("itemTitle", jsonObject.getString("book_name"));
                                map.put("book_id", jsonObject.getString("book_id"));
                                map.put("group_id", jsonObject.getString("group_id"));
                                // Each entry starts unselected.
                                map.put("isSelect", "0");
                                items.add(map);
                            }

                            collectionAdapter.notifyDataSetChanged();
                            if (collectionAdapter.getItemCount() == 0) {
                                // Shows the inflated empty layout when the server returned no
                                // favourites.
                                emptyStub.setVisibility(View.VISIBLE);

                            } else {
                                emptyStub.setVisibility(View.GONE);
                            }
                            break;
                        case 401:
                            collectionAdapter.notifyDataSetChanged();
                            break;
                        default:
                            collectionAdapter.notifyDataSetChanged();
                            break;
                    }
                } catch (Exception e) {
                    collectionAdapter.notifyDataSetChanged();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                collectionAdapter.notifyDataSetChanged();
                swipeRefresh.setRefreshing(false);
                //网络请求错误
                if (isAdded()) showErrorSnackbar(rootView);
            }
        });

        MyApp.getRequestQueue().add(jsonObjectRequest);

    }

    private void initRecyclerView() {

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipReflash);
        // After inflation the stub keeps a reference to the inflated view and forwards later
        // setVisibility calls to it.
        emptyStub = (ViewStub) rootView.findViewById(R.id.empty_vs);
        //如果用setVisibility的时候需要先将Stub视图inflate

        emptyStub.inflate();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.mycollection_recycler_view);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Two columns per row; the divider decoration is still set up for a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setHasFixedSize(true);
        collectionAdapter = new CollectionAdapter(getActivity(), items);
        recyclerView.setAdapter(collectionAdapter);

        collectionAdapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //直接跳到详情
                Intent intent = new Intent();
                // Only the book id goes to the detail screen, whereas the book list also passes
                // name, image and other fields.
                intent.putExtra("key_id", items.get(postion).get("book_id").toString());
                intent.setClass(getActivity(), CommentActivity.class);
                startActivity(intent);


            }
        });



    }
    /* 删除当前批量勾选项目 */
    public void deleteSelected() {

        Log.d("tang", LogUtils.formatMessage("") + "delete all select item" + items.size());
        // Every isSelect flag is read here, before setSelectMode(false) below resets them all to
        // "0"; run in the other order, no delete would be sent. With Volley's default delivery on
        // the main thread, no answer can count down while this loop is still running.
        for (int i = 0; i < items.size(); i++) {
            if (((String) items.get(i).get("isSelect")).equals("1")) {
                //删除，告知服务器
                deleteGroup((String) items.get(i).get("group_id"), i);
            }
        }

        // With nothing selected no delete was counted, so the list reloads straight away;
        // otherwise the last delete listener reloads it. For two selected entries the count goes
        // 2, 1, 0, and only the answer that reaches 0 calls loadFavorites.
        setSelectMode(false);

        //刷新列表
        if (pendingDeletes == 0) loadFavorites();

    }
    /**
     * The snackbar action runs loadFavorites again. The error listener calls this only after
     * isAdded(), since getResources() needs an attached fragment.
     */
    public void showErrorSnackbar(View view) {
        Log.d("tang", LogUtils.formatMessage(""));
        Snackbar.make(view, getResources().getText(R.string.error_try_agin), Snackbar.LENGTH_LONG)
                .setAction(getResources().getText(R.string.action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFavorites();
                    }
                })

                .show();
    }

    /**
     * Writes the same flag into every entry and notifies each position, so a list of n entries
     * sends n change notifications.
     */
    public void setItemsSelect(String isSelect) {
        for (int i = 0; i < items.size(); i++) {
            currentItem = items.get(i);
            currentItem.put("isSelect", isSelect);
            items.set(i, currentItem);
            /* 实时更新列表 */
            collectionAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Switches the adapter's select mode and clears every selection, whether the mode is being
     * entered or left.
     */
    public void setSelectMode(boolean selectMode) {
        Log.d("tang", LogUtils.formatMessage("") + "setSelect" + selectMode);
        collectionAdapter.setSelectMode(selectMode);//设置adapter的长按模式
        collectionAdapter.notifyDataSetChanged();//刷新列表
        setItemsSelect("0");//将所有item设置为未选择状态
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment resumes, including the first time after onCreateView.
        loadFavorites();
        super.onResume();
    }
}
