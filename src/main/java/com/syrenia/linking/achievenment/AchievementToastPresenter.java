/*
 * Fetches achievements for a given location, group and place and shows the titles of entries with
 * state 1 in one custom toast. requestAchievements keeps at most one request in flight, guarded by
 * canRequest, which both callbacks reset when the reply carries this presenter's request code. A
 * successful reply passes through parseAchievements to showAchievements. That method rebuilds a
 * vertical container with one animated row per matching entry and shows it as the toast's view.
 */
package com.syrenia.linking.achievenment;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.component.AchievementToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.ViewAnimUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementToastPresenter implements ResponseCallback {
    /**
     * Sent with each request and compared in both callbacks, so replies carrying other codes are
     * ignored.
     */
    int requestCode = 84;
    private Context context;
    private HttpRequester requestor;
    private AchievementToast toast;
    private LinearLayout container;
    private TextView textView;
    private ImageView imageView;
    private RelativeLayout relativeLayout;
    private ImageView topImage;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * False from the moment a request is sent until a matching success or error callback arrives.
     */
    private boolean canRequest = true;
    public AchievementToastPresenter(Context context){
        this.context = context;
        requestor = new VolleyHttpRequester(this);
        setupToast();
    }
    private void setupToast(){
        container= new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        toast= new AchievementToast(context);
        // The toast is created once and reused; each showAchievements call swaps in the rebuilt
        // container and shows it again.
        toast.setGravity(Gravity.CENTER, offsetX, offsetY);
        toast.setDuration(5000);
    }
    private void startRotation(ImageView imageView){
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.img_rotate);
        rotation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotation);
    }
    private void addAchievementView(String item){
        // Inflated with no parent, so the row is built detached and joins the container only at
        // the end of this method.
        View achievementLayout= LayoutInflater.from(context).inflate(R.layout.achievement_layout, null,
                false);
        // These fields are reassigned for every row added, so after a batch they refer to the last
        // row only.
        imageView = (ImageView) achievementLayout
                .findViewById(R.id.achievement_img);
        textView = (TextView) achievementLayout.findViewById(R.id.achievement_tv);
        textView.setText(item);

        relativeLayout = (RelativeLayout) achievementLayout.findViewById(R.id.achievement_lin);
        topImage = (ImageView) achievementLayout.findViewById(R.id.achievement_top_img);
        startRotation(topImage);

        ViewAnimUtils.playEntranceAnimation(achievementLayout);
        container.addView(achievementLayout);
    }
    private void showAchievements(JSONArray achievements){
        try{
            // Clearing first keeps rows from an earlier reply from piling up in the reused
            // container.
            container.removeAllViews();
            for (int i = 0; i < achievements.length(); i++) {
                JSONObject achievement = (JSONObject) achievements.get(i);
                if (achievement.getInt("state") == 1) {
                    addAchievementView(achievement.getString("title"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached whether or not any entry passed the filter, and also after a JSON error ends the
        // loop early, so an empty container can be shown.
        toast.setView(container);
        toast.show();
    }
    private void parseAchievements(JSONObject response){
        try {
            showAchievements(response.getJSONArray("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void requestAchievements(String location, String groupId, String place){
        String url = ApiUrls.secureServiceUrl + "index.php?m=m_book&f=query_book&id=achievement_query&group_id=" + groupId+ "&place=" + place+ "&location=" + location + "&user=" + UserUtils.getUsername(context);
        Log.d("aaaa", LogUtils.formatMessage(url));
        // 上一个请求返回之前不再发送新的请求
        if (UserUtils.isLoggedIn(context) && canRequest) {
            requestor.requestJson(url, requestCode);
            canRequest = false;
        }
    }

    @Override
    public void responseError(int requestCode) {
        if (requestCode== this.requestCode){
            canRequest = true;
        }
    }

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        if (requestCode == this.requestCode){
            canRequest = true;
            parseAchievements(response);
        }
    }
}
