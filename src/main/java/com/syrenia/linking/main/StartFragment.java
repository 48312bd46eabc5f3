/*
 * Fills the start overlay: inflates the welcome layout, positions its icon by Android version, and
 * on the first start resets the night mode setting. Until start/visitorID holds a value it asks
 * the server for one using the device id, under request code 123, which onStop cancels.
 * responseSuccess stores the returned msg as the visitor id and its first five characters as
 * userInfo/user_id.
 */
package com.syrenia.linking.main;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrenia.linking.R;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class StartFragment extends NetFragment {
    private View rootView;
    private ImageView iconImage;

    /**
     * Above API 19 the icon gets either no margin or a top margin equal to the navigation bar
     * height; on API 19 and below it gets a 24 dp bottom margin using DeviceReporter's density, so
     * a density of 2.0 gives 48 px.
     */
    private void updateIconMargins() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (android.os.Build.VERSION.SDK_INT > 19) {
            if (Build.HOST.contains("")
                    || (Build.HOST.contains(""))
                    || (Build.HOST.contains(""))) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, getNavigationBarHeight(), 0, 0);
            }
        } else {
            params.setMargins(0, 0, 0, (int) (24.0F * DeviceReporter.getScreenDensity(getActivity())));
        }
        iconImage.setLayoutParams(params);
    }

    /**
     * 获取虚拟按键栏高度
     */
    private int getNavigationBarHeight() {
        Resources rs = getResources();
        // getIdentifier returns 0 when the platform has no navigation_bar_height dimension, and
        // the height is then 0.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return rs.getDimensionPixelSize(id);
        }
        return 0;
    }

    private void resetNightMode() {
        SharedPrefs.putBoolean2(getActivity(), "setting", "isNightMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.activity_welcome, container, false);
        iconImage = (ImageView) rootView.findViewById(R.id.icon_img);
        updateIconMargins();

        // isFirstStart is false only before the first run, so night mode is reset once and the
        // flag is then set.
        if (!SharedPrefs.getBoolean2(getActivity(), "start", "isFirstStart")) {
            resetNightMode();
            SharedPrefs.putBoolean2(getActivity(), "start", "isFirstStart", true);
        }
        // The visitor id is asked for, once the device id is known, until the server has given one.
        String imei = DeviceUtils.getImei(getActivity());
        // An empty imei, or the same not_permission marker MainActivity stores on denial, skips
        // the request.
        if (SharedPrefs.getString2(getActivity(), "start", "visitorID").equals("") && !imei.equals("") && !imei.equals("not_permission")) {
            request.requestJson(ServerUrls.bookUserIdUrl + imei, 123);
        }

        return rootView;
    }

    @Override
    public void onStop() {
        request.cancelRequests(123);
        super.onStop();
    }



    @Override
    public void responseSuccess(JSONObject jsonObject, int what) {
        try {
            switch (what) {
                case 123:
                    // The reply may arrive after the fragment has left its activity, and the prefs
                    // writes need that activity.
                    if (getActivity() != null) {
                        Log.d("tang", LogUtils.formatMessage(jsonObject.getString("msg")));
                        SharedPrefs.putString2(getActivity(), "start", "visitorID", jsonObject.getString("msg"));
                        // The user id keeps the first five characters of the visitor id, so a msg
                        // of 1234567 gives 12345.
                        SharedPrefs.putString2(getActivity(), "userInfo", "user_id", jsonObject.getString("msg").substring(0, 5) + "");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseError(int what) {

    }
}
