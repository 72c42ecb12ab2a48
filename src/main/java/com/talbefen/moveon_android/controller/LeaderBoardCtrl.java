/*
 * Builds the leaderboard's tab pages. For each title in the leaderboard_tab string array it
 * creates one CommunityFragment, and a pager adapter on the fragment's child manager serves those
 * pages with their titles. The tab layout is taken from the main activity's controller, not from
 * this fragment's view, so MainActivity.getInstance() must already hold its controller when the
 * constructor runs. The page list and the title array share indexes, so adapter position n is both
 * the nth fragment and the nth title.
 */
package com.talbefen.moveon_android.controller;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.fragment.CommunityFragment;
import com.talbefen.moveon_android.fragment.LeaderBoardFragment;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;
import com.talbefen.moveon_android.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardCtrl extends BaseController {

    public TabLayout mTabLayout;
    public CustomViewPager mViewPager;
    View mRootView;
    String mTitle[];
    LeaderBoardFragment mFragment;
    List<Fragment> mFragmentList;
    List<EventHistoryBean> joinedEventList;
    LeaderBoardCtrl.ViewPagerAdapter mViewPagerAdapter;

    public LeaderBoardCtrl(BaseFragment fragment) {
        super(fragment);
        // The cast means the fragment must be a LeaderBoardFragment whose mRootView is already
        // set, because the pager is looked up inside that view.
        mFragment = (LeaderBoardFragment) fragment;
        mRootView = mFragment.mRootView;
        mTitle = mFragment.getResources().getStringArray(R.array.leaderboard_tab);
        mFragmentList = new ArrayList<>();
        joinedEventList = new ArrayList<>();

        for (String title : mTitle) {
            mFragmentList.add(new CommunityFragment(title));
        }

        mTabLayout = MainActivity.getInstance().getController().tlLeaderboard;
        mViewPager = mRootView.findViewById(R.id.ViewPager);

        // An off-screen limit equal to the title count keeps every tab page alive while swiping;
        // with three titles, all three pages stay attached.
        mViewPager.setOffscreenPageLimit(mTitle.length);

        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it.
        mViewPagerAdapter = new LeaderBoardCtrl.ViewPagerAdapter(mFragment.getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    public List<Fragment> getFragmentList() {
        if (mFragment == null) {
            mFragmentList = new ArrayList<>();
        }
        return mFragmentList;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // This returns the page built in the constructor instead of creating one.
            // FragmentPagerAdapter asks for a position only when it holds no fragment for it.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }
    }

}
