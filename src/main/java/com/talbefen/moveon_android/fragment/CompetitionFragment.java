/*
 * Fetches the competition leaderboard list and shows it through CompetitionCtrl, sharing the
 * parent LeaderBoardFragment's swipe-to-refresh layout. onActivityCreated creates the controller
 * before the first fetch because every result path writes to it. A valid response fills the
 * adapter with its view object; an invalid session, a failed request, an unparsed body or a
 * response that isValid rejects each pass null instead.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.LeaderBoardCompetitionResp;
import com.talbefen.moveon_android.controller.CompetitionCtrl;

public class CompetitionFragment extends BaseFragment
{
	public	CompetitionCtrl	mController;
	SwipeRefreshLayout vSwipeRefresh;
	LeaderBoardFragment mParentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_competition, container,false);
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		mController = new CompetitionCtrl(this);
		
		// The fetch runs before the parent lookup, so the list loads even if the swipe wiring
		// below throws.
		getCompetitionList();
		
		try
		{
			mParentFragment = (LeaderBoardFragment) getParentFragment();
			vSwipeRefresh = mParentFragment.getSwipeRefreshLayout();
			// SwipeRefreshLayout keeps only one refresh listener, so this replaces any a sibling
			// fragment set on the same parent layout.
			vSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					mParentFragment.getSwipeRefreshLayout().setRefreshing(false);
					getCompetitionList();
				}
			});
			
			getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
					// Refresh is enabled only while item 0 is fully visible; an empty list reports
					// -1 and leaves it disabled.
					vSwipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0
							? true : false);
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					super.onScrollStateChanged(recyclerView, newState);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public RecyclerView getRecyclerView()
	{
		return mController.getRecyclerView();
	}

	private void getCompetitionList()
	{
		// Without a valid session no request is made and the list is emptied at once.
		if(HAPI.getInstance().isValidSession())
		{
			HLoading.Dialog.Show(_mActivity);
			
			HAPI.getInstance().Get(new Container(C.URL.App.GET_LEADERBOARD_EVENT_LIST).setOnResult(new
					OnResultListener()
					{
						@Override
						public void OnResult(Boolean success, Container cntnr, Geeksone geeksone, Exception err)
						{

							HLoading.Dialog.Hide();

							if(success)
							{
								LeaderBoardCompetitionResp mResponse = geeksone.getClazz(LeaderBoardCompetitionResp.class);
								if(mResponse != null)
								{
									// isValid is given the MainActivity instance rather than this
									// fragment.
									if(mResponse.isValid(MainActivity.getInstance()))
										mController.setCompetitionAdapter(mResponse.getViewAObject());
									else
										mController.setCompetitionAdapter(null);
								}
								else
									mController.setCompetitionAdapter(null);
							}
							else
								mController.setCompetitionAdapter(null);
						}
					}));
		}
		else
			mController.setCompetitionAdapter(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shares MainActivity's REFRESH_REQUIRED flag with CommunityFragment and clears it after
		// starting a reload.
		if (MainActivity.getInstance().REFRESH_REQUIRED){
			getCompetitionList();
			MainActivity.getInstance().REFRESH_REQUIRED=false;
		}
	}

}
