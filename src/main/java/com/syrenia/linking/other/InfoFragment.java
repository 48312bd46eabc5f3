/*
 * An about-style screen that shows the app's version name after a prefix string. A long press on
 * the app icon shows a toast naming the TALK_DATA meta-data value read through ChannelUtil. The
 * views come from the ButterKnife binding, so they can only be used after bind in onCreateView.
 * onStart and onStop report page start and end to Analytics.
 */
package com.syrenia.linking.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.utils.AppUtils;
import com.syrenia.linking.utils.ChannelUtil;

public class InfoFragment extends NetFragment {

    private View rootView;

    @Bind(R.id.tv_version_name) TextView tvVersionName;
    @Bind(R.id.app_icon) ImageView appIcon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        empty = getEmpty();
        request = getRequest();
        rootView = inflater.inflate(R.layout.fragment_info, container, false);
        ButterKnife.bind(this, rootView);

        // The label is the version_name resource followed directly by the version string, with no
        // separator added here.
        String tip = getResources().getString(R.string.version_name) + AppUtils.getVersionName(getActivity());
        tvVersionName.setText(tip);

        appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CustomToast.showToast(getActivity(), "from " + ChannelUtil.getMetaData(getActivity(), "TALK_DATA"), Toast.LENGTH_LONG);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        Analytics.pageStart(getActivity(), "");
        super.onStart();
    }

    @Override
    public void onStop() {
        Analytics.pageEnd(getActivity(), "");
        super.onStop();
    }
}
