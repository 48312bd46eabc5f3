/*
 * Hosts two list pages, RaisingFragment and RaiseFinishFragment, in a ViewPager under a two-tab
 * TabLayout. onCreateView inflates and binds the layout, then builds the fragment list, the pager
 * adapter and the tabs in that order, and last wires the tabs and the pager to follow each other.
 */
package com.syrenia.linking.Raise;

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
import com.syrenia.linking.component.MyViewPagerAdapter;

import java.util.ArrayList;

public class RaiseMainFragment extends Fragment {

    private View rootView;


    @Bind(R.id.indie_viewPager)
    ViewPager raiseViewPager;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    private MyViewPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    private void setupTabListener() {

        // Swiping the pager moves the tab selection through this listener; the tab listener below
        // handles the other direction by setting the pager position.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        raiseViewPager.addOnPageChangeListener(onPageChangeListener);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                raiseViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new RaisingFragment());
        // List order sets page order: index 0 is the first tab's page and index 1 the second's.
        fragments.add(new RaiseFinishFragment());

    }

    private void initViewPager() {
        // The child fragment manager is used because the pages sit inside this fragment.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments);
        raiseViewPager.setAdapter(pagerAdapter);
        raiseViewPager.setCurrentItem(0);
        // Tab labels are added in the same order as the fragments, so tab positions match pager
        // positions.
        tabLayout.addTab(tabLayout.newTab().setText("进行中"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_raise, container, false);
        ButterKnife.bind(this, rootView);
        initFragments();
        initViewPager();
        // Runs after the tabs exist, so the automatic selection of the first added tab reaches no
        // listener.
        setupTabListener();

        return rootView;

    }
}
