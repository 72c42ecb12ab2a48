/*
 * Shows the event list through EventsCtrl and can reload the user's profile. On creation it
 * records the fetch time, reports the screen, creates the controller and, with a valid session,
 * fetches the profile. Refreshing only rebinds the adapter to Warehouse's filtered event list,
 * with no network call.
 */
package com.talbefen.moveon_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.EventResp;
import com.talbefen.moveon_android.api.response.ProfileResp;
import com.talbefen.moveon_android.controller.event.EventsCtrl;

public class EventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
	public	EventsCtrl mController;
	EventResp 	mEventResp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mRootView = inflater.inflate(R.layout.fragment_events, container,false);
		
		return mRootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		_FetchTime();
		_mApplication.sendEvent(C.Analytic.TYPE_SCREEN_NAME, "Event Screen");
		mController = new EventsCtrl(this);

		if(HAPI.getInstance().isValidSession())
			getProfileDetails();
	}

	public RecyclerView getRecyclerView()
	{
		// Null until onActivityCreated has created the controller; EventBoardFragment checks for
		// that before attaching its scroll listener.
		return (mController != null ? mController.getRecyclerView() : null);
	}
	
	@Override
	public void onRefresh()
	{
		mController.setEventAdapter(Warehouse.getInstance().getWorkoutEventFilteredList());
	}

	/**
	 * Static, so it runs without a fragment instance; the dialog and the icon update both go
	 * through the MainActivity instance.
	 */
	public static void getProfileDetails()
	{
		HLoading.Dialog.Show(MainActivity.getInstance());

		HAPI.getInstance().Get(new Container(C.URL.App.GET_PROFILE_LIST)
				.setHeaders(HAPI.getInstance().getHeader())
				.setOnResult(new OnResultListener()
				{
					@Override
					public void OnResult(Boolean success, Container cntnr, Geeksone geeksone, Exception err)
					{

						HLoading.Dialog.Hide();

						if(success)
						{
							ProfileResp mProfileResp = geeksone.getClazz(ProfileResp.class);
							// Stored in Warehouse even if the body could not be parsed, and
							// setProfileIcon then runs; on a failed request neither happens.
							Warehouse.getInstance().setProfileResp(mProfileResp);

							MainActivity.getInstance().setProfileIcon();
						}
					}
				}));
	}
}
