/*
 * Hosts the swipe-to-refresh layout that child fragments such as CommunityFragment and
 * CompetitionFragment take through getSwipeRefreshLayout, while LeaderBoardCtrl owns the tab
 * layout and pager. invalidate rebuilds the tabs from the pager once the controller exists.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.controller.LeaderBoardCtrl;

public class LeaderBoardFragment extends BaseFragment
{
	LeaderBoardCtrl 				mController;
	SwipeRefreshLayout 				vSwipeRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
		return mRootView;
	}

	public void invalidate()
	{
		if(mController != null && mController.mTabLayout != null)
		{
			mController.mTabLayout.removeAllTabs();
			mController.mTabLayout.setupWithViewPager(mController.mViewPager);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		_mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Leaderboard Screen");
		vSwipeRefreshLayout		= mRootView.findViewById(R.id.vSwipeRefreshLayout);
		mController	= new LeaderBoardCtrl(this);
		
	}
	
	public SwipeRefreshLayout getSwipeRefreshLayout()
	{
		// Looks the layout up on demand when a child asks before onActivityCreated has stored it;
		// mRootView must already be inflated.
		if(vSwipeRefreshLayout == null)
			vSwipeRefreshLayout		= mRootView.findViewById(R.id.vSwipeRefreshLayout);

		return vSwipeRefreshLayout;
	}
}
