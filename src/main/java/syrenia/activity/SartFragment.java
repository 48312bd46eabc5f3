/*
 * Inflates the activity_welcome layout and runs start-up work chosen by the stored
 * start/isFirstStart flag. While the flag is false it writes default settings, initialises
 * DeviceHelper and then sets the flag to true. On later runs it asks the server for a user id,
 * keyed by the device id, but only while start/isFirstInterview is still empty. Both branches
 * return the same layout.
 */
package syrenia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.syrenia.linking.R;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

import syrenia.utils.DeviceHelper;

public class SartFragment extends Fragment {
    private View rootView;
    @Bind(R.id.im_launcher) ImageView imLauncher;

    /**
     * Writes the first-run defaults; isNightMode false is the value ReaderActivity's
     * applyNightMode later reads.
     */
    private void saveDefaultSettings() {
        SharedPrefs.putBoolean2(getActivity(), "setting", "isInternetIP", true);
        SharedPrefs.putBoolean2(getActivity(), "setting", "isNightMode", false);
    }

    private void prepareWelcome() {}

    private void requestUserId() {
        //请求id
        String isFirstInterview = SharedPrefs.getString2(getActivity(), "start", "isFirstInterview");
        // The server is asked for an id only while start/isFirstInterview is empty; once a value
        // is stored there, no request is made.
        if(isFirstInterview.isEmpty()) {
            String url = ApiUrls.serviceUrl + "lbl_service/index.php?m=m_book&f=query_book&id=Get_user_ID&device_id="
                    + new DeviceHelper(getActivity()).getDeviceId();
            Log.d("trace", LogUtils.formatMessage("") + url);
            // A plain StringRequest; the reply goes to UserIdResponseListener and failures to
            // UserIdErrorListener.
            StringRequest idRequest = new StringRequest(Request.Method.GET, url,
                    new UserIdResponseListener(this),
                    new UserIdErrorListener(this));
            MyApp.getRequestQueue().add(idRequest);
        }else if(isFirstInterview.length() != 0){
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isFirstStart = SharedPrefs.getBoolean2(getActivity(), "start", "isFirstStart");   // true once a start has run, as com's StartFragment keeps it
        if (!isFirstStart) {
            rootView = inflater.inflate(R.layout.activity_welcome, container, false);
            //准备欢迎界面
            prepareWelcome();
            //默认设置
            saveDefaultSettings();

            new DeviceHelper(getActivity()).init();
            // Set last, so every later onCreateView takes the else branch.
            SharedPrefs.putBoolean2(getActivity(), "start", "isFirstStart", true);
        } else {
            rootView = inflater.inflate(R.layout.activity_welcome, container, false);
            //求id
            requestUserId();
            //绑定控件
            ButterKnife.bind(getActivity());
        }
        return rootView;
    }
}
