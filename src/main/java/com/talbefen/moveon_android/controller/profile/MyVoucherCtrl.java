/*
 * Sets up a two-tab voucher screen. Two fragments built in the constructor go into a pager
 * adapter, and the tab layout takes its tabs from that pager. mTitle and mFragmentList are matched
 * by index: position 0 is the new-voucher tab and position 1 is the used-voucher tab. The two must
 * therefore keep the same length and order.
 */
package com.talbefen.moveon_android.controller.profile;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.activity.profile.MyVoucherActivity;
import com.talbefen.moveon_android.fragment.NewVoucherFragment;
import com.talbefen.moveon_android.fragment.UsedVoucherFragment;
import com.talbefen.moveon_android.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherCtrl extends BaseController {
    MyVoucherActivity mActivity;
    TabLayout mTabLayout;
    String[] mTitle;
    CustomViewPager mViewPager;
    List<Fragment> mFragmentList;
    ViewPagerAdapter mViewPagerAdapter;

    public MyVoucherCtrl(BaseActivity activity) {
        super(activity);
        this.mActivity = (MyVoucherActivity) activity;
        this.mTabLayout = activity.find(R.id.TabLayout);

        mTitle = new String[]{
                mActivity.getString(R.string.new_voucher),
                mActivity.getString(R.string.used_voucher)
        };

        mViewPager = (CustomViewPager) activity.find(R.id.ViewPager);

        // The fragments are created once here, and getItem hands out these same instances instead
        // of building new ones on request.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new NewVoucherFragment());
        mFragmentList.add(new UsedVoucherFragment());

        mViewPagerAdapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // This call comes after the adapter is set, because the tabs are built from the pager's
        // adapter and take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes mTitle with positions up to getCount, which is the size of the fragment
            // list.
            return mTitle[position];
        }
    }


}
