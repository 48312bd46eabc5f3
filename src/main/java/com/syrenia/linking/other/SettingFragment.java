/*
 * A settings screen offering cache clearing, an update check and logout. onCreateView binds the
 * views, shows the cache size and sets the logout button's visibility through refreshCacheSize,
 * then builds a popup with deep-clear, light-clear and cancel actions. Clicks on the bound views
 * reach onClick through the generated binder. Clearing the cache wipes the file cache, the
 * database and an update folder. Logout removes preferences, crash logs, the Glide cache and the
 * icon folder before finishing the activity, and onDestroyView undoes the ButterKnife binding.
 */
package com.syrenia.linking.other;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.utils.AppUpdater;
import com.syrenia.linking.utils.DbCleaner;
import com.syrenia.linking.utils.FileUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;

import java.io.File;

public class SettingFragment extends NetFragment {

    private View rootView;
    private LinearLayout clearCachePopupLayout;
    /**
     * Built once per view creation by initClearCachePopup; onClick dismisses it after a cache
     * clear.
     */
    private PopupWindow clearCachePopup;

    private TextView cacheSizeText;

    /**
     * Static, so it is shared across instances; when true, onClick reads the cache size again
     * after clearing.
     */
    public static boolean cacheCleared = false;

    @Bind(R.id.lin_clear_cache) LinearLayout linClear;
    @Bind(R.id.btn_outlogin) Button btnOutlogin;


    private void initClearCachePopup() {
        clearCachePopup = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.clearcache_pop, null);
        clearCachePopupLayout = (LinearLayout) view.findViewById(R.id.ll_clear_pop);

        clearCachePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        clearCachePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup or the back key dismiss it.
        clearCachePopup.setBackgroundDrawable(new BitmapDrawable());
        clearCachePopup.setFocusable(true);
        clearCachePopup.setOutsideTouchable(true);
        clearCachePopup.setContentView(view);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_pop);
        TextView deepClear = (TextView) view.findViewById(R.id.tv_deep_clear_pop);
        TextView lightClear = (TextView) view.findViewById(R.id.tv_light_clear_pop);

        deepClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deep clear removes the database plus the Update and crash folders under external
                // storage, while light clear only cleans the internal cache.
                DbCleaner.clearDatabase(getActivity());
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/com/syrenia/linking/Update/";
                DbCleaner.deleteFolder(new File(path));
                path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/com/syrenia/linking/crash";
                DbCleaner.deleteFolder(new File(path));
                clearCachePopup.dismiss();
                String tip = getResources().getText(R.string.clean_succeed).toString();
                CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCachePopup.dismiss();
                // Clears any animation left on the popup content after dismissing it.
                clearCachePopupLayout.clearAnimation();
            }
        });
        lightClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DbCleaner.cleanInternalCache(getActivity());
                clearCachePopup.dismiss();
                String tip = getResources().getText(R.string.clean_succeed).toString();
                CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 刷新 缓存大小
     */
    private void refreshCacheSize() {
        // The text view is looked up again on every call and kept in the field for onClick.
        cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cachesize);
        try {
            // getCacheSize is called once for the label and once for the log; any exception is
            // printed and leaves the previous text.
            cacheSizeText.setText(FileUtils.getCacheSize(getActivity()));
            Log.d("cache", LogUtils.formatMessage("size:" + FileUtils.getCacheSize(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logout is hidden when the saved token is shorter than 5 characters, e.g. a 3-character
        // value hides it and a 32-character one shows it.
        if (SharedPrefs.getString2(getActivity(), "userInfo", "token").length() < 5) {
            btnOutlogin.setVisibility(View.GONE);
        } else {
            btnOutlogin.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.lin_clear_cache, R.id.btn_outlogin, R.id.check_new_version})
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.lin_clear_cache:
                // Unlike deep clear in the popup, this path also clears the file cache, and it
                // deletes the folder /linking/Update/ under external storage.
                FileUtils.clearCache(getActivity());
                DbCleaner.clearDatabase(getActivity());
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/linking/Update/";
                DbCleaner.deleteFolder(new File(path));
                clearCachePopup.dismiss();
                String tip = getResources().getText(R.string.clean_succeed).toString();
                CustomToast.showToast(getActivity(), tip, Toast.LENGTH_SHORT);
                // The size label is refreshed only when the static cacheCleared flag is set.
                if (cacheCleared) {
                    try {
                        cacheSizeText.setText(FileUtils.getCacheSize(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.check_new_version:
                // Creating the AppUpdater is the whole action; it receives the activity for both
                // arguments.
                new AppUpdater(getActivity(), getActivity());
                break;

            case R.id.btn_outlogin:

                // Logout wipes local user state and files, then closes the hosting activity.
                FileUtils.clearPreferences(getActivity());
                FileUtils.clearCrashLogs();
                FileUtils.clearGlideCache(getActivity());

                DbCleaner.deleteFolder(new File(SetIconActivity.iconDir));

                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        ButterKnife.bind(this, rootView);

        // Must follow ButterKnife.bind because it changes the bound logout button's visibility,
        // and must come after inflation because it searches rootView.
        refreshCacheSize();

        initClearCachePopup();

        Log.d("life", LogUtils.formatMessage(""));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls linClear and btnOutlogin through the generated binder once the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        Log.d("life", LogUtils.formatMessage(""));
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d("life", LogUtils.formatMessage(""));
        super.onResume();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(getActivity(), "");
        Log.d("life", LogUtils.formatMessage(""));
        super.onStart();
    }

    @Override
    public void onStop() {
        Analytics.pageEnd(getActivity(), "");
        Log.d("life", LogUtils.formatMessage(""));
        super.onStop();
    }
}
