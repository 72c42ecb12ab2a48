/*
 * Hosts two pages, a virtual run page and an events page, in a pager whose tabs are the tab layout
 * owned by MainActivity's controller. onActivityCreated builds the page list, swaps in any pages
 * the child fragment manager restored, attaches the adapter and tabs, and applies the refresh
 * listener handed in through setOnRefreshListener. Three seconds later it attaches one shared
 * scroll listener to each page's list, which collapses the activity's filter on drag and enables
 * pull-to-refresh only at the top. onRefresh forwards a refresh to both pages, casting them by
 * index.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.ui.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class EventBoardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
	View							mRootView;
	TabLayout						mTabLayout;
	CustomViewPager					mViewPager;
	ViewPagerAdapter				mViewPagerAdapter;
	List<Fragment>					mFragmentList;
	/**
	 * Titles are read by the same position as mFragmentList, so both must keep the same order and
	 * length.
	 */
	String[]						mTitle;
	/**
	 * Kept so that a listener given before the view exists is applied once onActivityCreated finds
	 * the layout.
	 */
	SwipeRefreshLayout.OnRefreshListener mParentOnRefresh;
	SwipeRefreshLayout vSwipeRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView	= inflater.inflate(R.layout.fragment_leaderboard, container, false);
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		_mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Events Screen");
		mTitle		= new String[] { "Virtual Event", "Event" };
		mTabLayout	= MainActivity.getInstance().getController().getTabLayout();
		mViewPager	= mRootView.findViewById(R.id.ViewPager);
		// A limit of 2 keeps both pages attached, so their lists stay alive for the scroll
		// listener and onRefresh.
		mViewPager.setOffscreenPageLimit(2);
		mFragmentList	= new ArrayList<Fragment>();
		mFragmentList.add(new VirtualRunFragment());
		mFragmentList.add(new EventsFragment());
		// Pages restored with the activity are the ones the pager shows again, so they take the
		// places of the new ones.
		for (Fragment restored : getChildFragmentManager().getFragments())
			mFragmentList.set(restored instanceof VirtualRunFragment ? 0 : 1, restored);
		
		mViewPagerAdapter	= new ViewPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		vSwipeRefreshLayout = mRootView.findViewById(R.id.vSwipeRefreshLayout);
		vSwipeRefreshLayout.setOnRefreshListener(mParentOnRefresh);


		final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				// AbsListView's touch-scroll constant and RecyclerView's dragging state are both
				// 1, so this fires when the user starts dragging a list.
				if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					MainActivity.getInstance().getController().animateFilter(false);

				// An offset of 0 means the list is at its very top; any other offset disables the
				// swipe.
				vSwipeRefreshLayout.setEnabled(recyclerView.computeVerticalScrollOffset() == 0 ? true : false);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
			}
		};

		try
		{

			// Deferred by 3000 ms; EventsFragment.getRecyclerView returns null until its
			// controller exists, and a list still null at that point never gets the listener.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(((VirtualRunFragment) mFragmentList.get(0)).getRecyclerView() != null)
						((VirtualRunFragment) mFragmentList.get(0)).getRecyclerView().addOnScrollListener(listener);
					if(((EventsFragment) mFragmentList.get(1)).getRecyclerView() != null)
						((EventsFragment) mFragmentList.get(1)).getRecyclerView().addOnScrollListener(listener);
				}
			}, 3000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Applies the listener at once when the layout already exists, and stores it either way for
	 * onActivityCreated.
	 */
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefresh)
	{
		if(vSwipeRefreshLayout != null)
			vSwipeRefreshLayout.setOnRefreshListener(onRefresh);
		
		mParentOnRefresh = onRefresh;
	}
	
	@Override
	public void onRefresh()
	{
		String TAG	= "Debug";
		Log.e(TAG, "EventBoardFragment.onRefresh");
		try
		{
			// The spinner is reset before the pages refresh; if the first page's cast or refresh
			// throws, the catch also skips the second page.
			if(vSwipeRefreshLayout != null)
				vSwipeRefreshLayout.setRefreshing(false);

			((VirtualRunFragment) mFragmentList.get(0)).onRefresh();
			((EventsFragment) mFragmentList.get(1)).onRefresh();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the tabs from the pager's titles; does nothing before onActivityCreated has set
	 * mTabLayout.
	 */
	public void invalidate()
	{
		if(mTabLayout != null)
		{
			mTabLayout.removeAllTabs();
			mTabLayout.setupWithViewPager(mViewPager);
		}
	}
	
	private class ViewPagerAdapter extends FragmentPagerAdapter
	{
		ViewPagerAdapter(FragmentManager mFragmentManager)
		{
			super(mFragmentManager);
		}
		
		@Override
		public Fragment getItem(int position)
		{
			return mFragmentList.get(position);
		}
		
		@Override
		public int getCount()
		{
			return mFragmentList.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitle[position];
		}
	}
}
