/*
 * Shows the coin balance saved in preferences and opens the pay screen or the consumption list
 * from two clickable views. Views are bound in onCreateView before the balance is written, and are
 * unbound in onDestroyView.
 */
package com.syrenia.linking.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetFragment;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.utils.SharedPrefs;

public class MyPropertyFragment extends NetFragment {
    private View rootView;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.coin_num)
    TextView coinNum;

    //设置余额数量
    private void setCoinText() {
        // Reads the cached balance from the userInfo preferences rather than the network, so the
        // label shows whatever was stored last and is set once per view creation.
        coinNum.setText(getString(R.string.lbl_bean) + "：" + SharedPrefs.getInt2(getActivity(), "userInfo", "userCoin"));
    }

    @OnClick({R.id.add_coin_tv, R.id.coin_list_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_coin_tv:
                startActivity(new Intent(getActivity(), PayActivity.class));
                break;
            case R.id.coin_list_tv:
                startActivity(new Intent(getActivity(), ResourceListActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_property, container, false);
        // Binding must come before setCoinText, because coinNum is null until then.
        ButterKnife.bind(this, rootView);
        setCoinText();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
