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

import syrenia.global.MyApp;
import syrenia.utils.DeviceHelper;
import syrenia.utils.LogUtil;
import syrenia.utils.PrefUtil;

public class SartFragment extends Fragment {
    private View rootView;
    @Bind(R.id.im_launcher) ImageView imLauncher;

    private void saveDefaultSettings() {
        PrefUtil.putBoolean(getActivity(), "setting", "isInternetIP", true);
        PrefUtil.putBoolean(getActivity(), "setting", "isNightMode", false);
    }

    private void prepareWelcome() {}

    private void requestUserId() {
        //请求id
        String isFirstInterview = PrefUtil.getString(getActivity(), "start", "isFirstInterview");
        if(isFirstInterview.isEmpty()) {
            String url = "http://203.0.113.10:81/lbl_service/index.php?m=m_book&f=query_book&id=Get_user_ID&device_id="
                    + new DeviceHelper(getActivity()).getDeviceId();
            Log.d("trace", LogUtil.getMethodInfo() + url);
            StringRequest idRequest = new StringRequest(Request.Method.GET, url,
                    new UserIdResponseListener(this),
                    new UserIdErrorListener(this));
            MyApp.getRequestQueue().add(idRequest);
        }else if(isFirstInterview.length() != 0){
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String isFirstStart = PrefUtil.getString(getActivity(), "start", "isFirstStart");
        if (isFirstStart.isEmpty()) {
            rootView = inflater.inflate(R.layout.activity_welcome, container, false);
            //准备欢迎界面
            prepareWelcome();
            //默认设置
            saveDefaultSettings();

            new DeviceHelper(getActivity()).init();

        } else if (isFirstStart.equals("1")) {
            rootView = inflater.inflate(R.layout.activity_welcome, container, false);
            //求id
            requestUserId();
            //绑定控件
            ButterKnife.bind(getActivity());
        }
        return rootView;
    }
}
