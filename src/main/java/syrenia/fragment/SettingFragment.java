/*
 * Settings screen that shows the cache size, clears cached files and data, logs the user out and
 * starts an update check. onCreateView binds the views, fills in the cache size and sets the
 * logout button's visibility in loadCacheSize, then builds a clear-cache popup whose light option
 * deletes the icon and crash folders and the Glide caches. All three clickable views reach onClick
 * through the generated binder, which picks the action by view id.
 */
package syrenia.fragment;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.ContentLoadingProgressBar;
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

import com.bumptech.glide.Glide;
import com.syrenia.linking.R;

import java.io.File;

import com.syrenia.linking.utils.AppUpdater;
import com.syrenia.linking.utils.DbCleaner;
import com.syrenia.linking.utils.FileUtils;
import com.syrenia.linking.utils.SharedPrefs;

public class SettingFragment extends Fragment {

    @Bind(R.id.lin_clear_cache)
    LinearLayout linClear;
    /**
     * Built in initClearPopup; the clear-cache branch of onClick dismisses it.
     */
    PopupWindow clearPopup;
    LinearLayout popupLayout;
    private View rootView;
    private TextView cacheSizeTv;
    private ContentLoadingProgressBar progressBar;

    @Bind(R.id.btn_outlogin)
    Button btnOutlogin;

    //缓存是否已经被清理，作为结果反馈
    public static boolean cacheCleaned;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting,
                container, false);
        // Binding must come before loadCacheSize, which sets btnOutlogin's visibility.
        ButterKnife.bind(this, rootView);

        loadCacheSize();
        /*    初始化清除缓存弹出窗口 */
        initClearPopup();


        return rootView;
    }

    private void initClearPopup() {

        clearPopup = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.clearcache_pop, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_clear_pop);
        clearPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        clearPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions a PopupWindow closes on outside touches only when it has a
        // background, hence the empty BitmapDrawable.
        clearPopup.setBackgroundDrawable(new BitmapDrawable());
        clearPopup.setFocusable(true);
        clearPopup.setOutsideTouchable(true);
        clearPopup.setContentView(view);

        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel_pop);
        TextView deepClearTv = (TextView) view.findViewById(R.id.tv_deep_clear_pop);
        TextView lightClearTv = (TextView) view.findViewById(R.id.tv_light_clear_pop);

        deepClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPopup.dismiss();
            }
        });
        lightClearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCacheFiles();
            }
        });

    }
    /**
     * Also finds the progress bar and size text that onClick uses later, so it must run before any
     * click.
     */
    private void loadCacheSize() {
        progressBar = (ContentLoadingProgressBar) rootView.findViewById(R.id.cpb);
        cacheSizeTv = (TextView) rootView.findViewById(R.id.tv_cachesize);
        // 初始化缓存大小
        try {
            cacheSizeTv.setText(FileUtils.getCacheSize(getActivity()));
            Log.d("cache", "size:" + FileUtils.getCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A token shorter than five characters is treated as logged out and hides the logout
        // button.
        if (SharedPrefs.getString2(getActivity(), "userInfo", "token").length() < 5) {
            btnOutlogin.setVisibility(View.GONE);
        } else {
            btnOutlogin.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Deletes the icon_cache and crash folders under linking on external storage, then both Glide
     * caches.
     */
    private void clearCacheFiles() {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/icon_cache";
        DbCleaner.deleteFolder(new File(path));

        String crashpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/crash";
        DbCleaner.deleteFolder(new File(crashpath));

        final Glide glide = Glide.get(getActivity());   // the thread may run after the fragment detaches
        new Thread(new Runnable() {
            @Override
            public void run() {
                //磁盘缓存需在后台线程清除
                glide.clearDiskCache();
            }
        }).start();
        // Glide's memory cache must be cleared on the main thread, which this call is on, while
        // the disk cache is cleared on the thread started above.
        Glide.get(getActivity()).clearMemory();



    }

    /**
     * Chooses the action by the clicked view's id; the annotation lists the same three ids the
     * binder wires up.
     */
    @OnClick({R.id.lin_clear_cache, R.id.check_new_version, R.id.btn_outlogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_outlogin:
                // Logout overwrites the four stored user fields before the activity is finished.
                SharedPrefs.putString2(getActivity(), "userInfo", "token", "");
                SharedPrefs.putString2(getActivity(), "userInfo", "username", "");
                SharedPrefs.putString2(getActivity(), "userInfo", "nickname", "");
                SharedPrefs.putString2(getActivity(), "userInfo", "user_icon_url", "");

                // finish() only schedules the activity's end, so getActivity() still returns it
                // for clearCacheFiles below.
                getActivity().finish();

                clearCacheFiles();



                break;
            case R.id.lin_clear_cache:
                // The progress bar takes the size text's place, and the steps below run one after
                // another on this thread before the size is read again.
                progressBar.setVisibility(View.VISIBLE);
                cacheSizeTv.setVisibility(View.INVISIBLE);

                FileUtils.clearCache(getActivity());
                // Set to true just above, so the block below always runs in this branch.
                cacheCleaned = true;

                DbCleaner.clearDatabase(getActivity());

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/Update/";
                DbCleaner.deleteFolder(new File(path));

                String crashpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/linking/crash";
                DbCleaner.deleteFolder(new File(crashpath));

                clearPopup.dismiss();

                Toast.makeText(getActivity(), getResources().getText(R.string.clean_succeed), Toast.LENGTH_SHORT).show();

                if (cacheCleaned) {
                    progressBar.setVisibility(View.INVISIBLE);
                    cacheSizeTv.setVisibility(View.VISIBLE);
                    try {
                        cacheSizeTv.setText(FileUtils.getCacheSize(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.check_new_version:
                new AppUpdater(getActivity(), getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
