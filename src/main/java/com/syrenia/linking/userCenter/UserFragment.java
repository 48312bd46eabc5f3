/*
 * Shows a two-tab page: a collection page taken from the host MainActivity and a new
 * MyRaiseListFragment. onCreateView inflates the layout, binds the views, adds the tabs and then
 * builds the pager, so tab positions match page positions 0 and 1. Tabs and pages stay in step
 * both ways, and onDestroyView releases the bound views.
 */
package com.syrenia.linking.userCenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syrenia.linking.R;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.Raise.MyRaiseListFragment;
import com.syrenia.linking.collection.MyCollectionFragment;
import com.syrenia.linking.component.MyViewPagerAdapter;

import java.util.ArrayList;

public class UserFragment extends Fragment {
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private MyViewPagerAdapter pagerAdapter;
    private View rootView;

    /**
     * Clears the list first so a recreated view does not add the pages twice. The host must be
     * MainActivity, or the cast fails. The child fragment manager is used because the pages live
     * inside this fragment.
     */
    private void setupPager() {
        fragmentList.clear();
        fragmentList.add(((MainActivity) getActivity()).getCollectionFragment());
        fragmentList.add(new MyRaiseListFragment());
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragmentList); // set the pager
        viewPager.setAdapter(pagerAdapter);

        // Swiping the pager moves the tab indicator, and selecting a tab below moves the pager to
        // the same position.
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initExtras() {
    }

    /**
     * The tab order here must match the order of fragmentList.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("我的书架"));
        tabLayout.addTab(tabLayout.newTab().setText("我的众筹"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        ButterKnife.bind(this, rootView);
        initExtras();
        setupTabs();
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
