/*
 * Shows a community leaderboard for one workout category, either by period or by a chosen event,
 * as the controller's isEventTab decides. onActivityCreated builds the CommunityCtrl first,
 * because getRecyclerView, the refresh listener and every response handler go through it, and then
 * starts the first load. Event mode fetches the joined event history, picks an event into the
 * static selectedEvent, then fetches that event's board; period mode fetches a board directly. A
 * parsed response goes to LeaderBoardCommunityResp.isValid with this fragment, and a failed or
 * unparsed response empties the list by passing null to setCommunityAdapter.
 */
package com.talbefen.moveon_android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.talbefen.moveon_android.acore.util.UFormat;
import com.talbefen.moveon_android.activity.MainActivity;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.EventHistoryResp;
import com.talbefen.moveon_android.api.response.LeaderBoardCommunityResp;
import com.talbefen.moveon_android.controller.CommunityCtrl;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

import java.util.List;

@SuppressLint("ValidFragment")
public class CommunityFragment extends BaseFragment {

    public CommunityCtrl mController;
    /**
     * Lower-cased before it goes into request URLs; a fragment the system recreates goes through
     * the no-argument constructor, so it keeps this empty default.
     */
    private String workoutCategory = "";
    LeaderBoardFragment mParentFragment;
    SwipeRefreshLayout vSwipeRefresh;
    /**
     * Static, so the chosen event is shared by every instance and outlives this one;
     * callAPIForEventHistory keeps it when set and falls back to the first joined event only when
     * it is null.
     */
    public static EventHistoryBean selectedEvent ;
    List<EventHistoryBean> joinedEventList ;
    EventHistoryResp mEventHistoryResp;

    public CommunityFragment() {
    }

    public CommunityFragment(String category) {
        this.workoutCategory = category;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_community, container, false);

        return mRootView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the event picker is handled, and the picker is expected to
        // return the chosen bean as a Serializable under the "filterEvent" key.
        if (resultCode == Activity.RESULT_OK && requestCode == C.ActivityRequestCode.SELECT_EVENT_REQ_CODE) {
            EventHistoryBean mSelectedEvent = (EventHistoryBean) data.getSerializableExtra("filterEvent");
            // The static field is assigned before setSelectedEvent, which takes no argument, and
            // before the reload, which then asks for the new event's board with the lower-cased
            // category.
            selectedEvent = mSelectedEvent;
            mController.setSelectedEvent();
            getCommunityListByEvent(selectedEvent,workoutCategory.toLowerCase());
            Log.d("CommunityFragment", "onActivityResult: "+mSelectedEvent.getName());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mController = new CommunityCtrl(this);

        mController.setWorkoutCategory(workoutCategory);
       // Event mode empties the list first; the board itself is fetched only once the history
       // answer arrives.
       if(mController.isEventTab()) {
           mController.setCommunityAdapter(null);
           callAPIForEventHistory();
       }
       else{
           // Period mode starts on the monthly board, so a category "Running" is requested as
           // period "monthly" and category "running".
           getCommunityListByPeriod("monthly",workoutCategory.toLowerCase());
       }

        // The swipe layout belongs to the parent LeaderBoardFragment; if the parent is another
        // type the cast throws, the catch prints it, and neither the refresh nor the scroll
        // listener is attached.
        try
        {
            mParentFragment = (LeaderBoardFragment) getParentFragment();
            vSwipeRefresh = mParentFragment.getSwipeRefreshLayout();
            // SwipeRefreshLayout keeps one refresh listener, so this replaces any listener a
            // sibling fragment set on the same parent layout.
            vSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // The spinner is stopped at once; progress is then shown by the loading dialog
                    // that the fetch methods open.
                    vSwipeRefresh.setRefreshing(false);

                    // Refresh uses the controller's current selections rather than this fragment's
                    // fields, so a filter changed through the controller is kept.
                    if(mController.isEventTab())
                        getCommunityListByEvent( mController.getSelectedEvent(),mController.getSelectedCategory());
                    else
                        getCommunityListByPeriod(mController.getSelectedPeriod(), mController.getSelectedCategory());
                }
            });

            getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // Pull-to-refresh is allowed only while item 0 is fully visible; with an empty
                    // list the position is RecyclerView.NO_POSITION (-1), so refresh stays
                    // disabled.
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

    public void getCommunityListByPeriod(String period, String category) {

        // Both arguments are checked before the loading dialog opens, so an early return leaves no
        // dialog showing.
        if (period == null || category == null) return;
        HLoading.Dialog.Show(_mActivity);

        // The URL takes the period, then the category, e.g. ("monthly", "running"); the same
        // string is formatted again for the request.
        Log.e("Debug", UFormat.format(C.URL.App.GET_WORKOUT_LEADERBOARD, period, category));
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_WORKOUT_LEADERBOARD, period, category))
                .setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container cntnr, Geeksone geeksone, Exception err) {

                        // The dialog is hidden before any branch, so failures close it too.
                        HLoading.Dialog.Hide();
                        if (success) {
                            LeaderBoardCommunityResp resp = geeksone.getClazz(LeaderBoardCommunityResp.class);
                            // A parsed response is handed to isValid with this fragment; a failed
                            // request or an unparsed body empties the list instead.
                            if (resp != null)
                                resp.isValid(CommunityFragment.this);
                            else
                                mController.setCommunityAdapter(null);
                        }
                        else
                            mController.setCommunityAdapter(null);
                    }
                }));
    }

    public void getCommunityListByEvent(EventHistoryBean mEventHistory, String category) {

        // Here the dialog opens before the null check, so the early return has to hide it again.
        HLoading.Dialog.Show(_mActivity);
        if (category == null || mEventHistory == null){
            HLoading.Dialog.Hide();
            return;
        }

        // The event board is keyed by the event's virtual run id.
        Log.e("Debug", UFormat.format(C.URL.App.GET_EVENT_LEADERBOARD, mEventHistory.getVirtualRunId(), category));
        HAPI.getInstance().Get(new Container(UFormat.format(C.URL.App.GET_EVENT_LEADERBOARD, mEventHistory.getVirtualRunId(), category))
                .setHeaders(HAPI.getInstance().getHeader()).setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container cntnr, Geeksone geeksone, Exception err) {

                        HLoading.Dialog.Hide();
                        if (success) {
                            LeaderBoardCommunityResp resp = geeksone.getClazz(LeaderBoardCommunityResp.class);
                            if (resp != null)
                                resp.isValid(CommunityFragment.this);
                            else
                                mController.setCommunityAdapter(null);
                        }
                        else
                            mController.setCommunityAdapter(null);
                    }
                }));
    }


    /**
     * Loads the events the user has joined, then chains into getCommunityListByEvent for the
     * selected one.
     */
    private void callAPIForEventHistory()
    {
        HLoading.Dialog.Show(_mActivity);

        HAPI.getInstance().Get(new Container(C.URL.App.GET_VIRTUAL_RUN_HISTORY)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener()
                {
                    @Override
                    public void OnResult(Boolean success, Container cntnr, Geeksone geeksone, Exception err)
                    {

                        HLoading.Dialog.Hide();

                        if(success)
                        {
                            mEventHistoryResp = geeksone.getClazz(EventHistoryResp.class);
                            // When the request fails or getCode is false, nothing below runs: the
                            // filter visibility, the list and selectedEvent stay as they were.
                            if(mEventHistoryResp != null && mEventHistoryResp.getCode())
                            {
                                joinedEventList = mEventHistoryResp.getData();

                                // A non-empty history keeps an earlier selection, such as one
                                // chosen in the picker, or else takes index 0, and shows the event
                                // filter; an empty history hides the filter and clears the static
                                // selection.
                                if(joinedEventList.size() > 0){
                                    if(selectedEvent == null)
                                        selectedEvent = joinedEventList.get(0);
                                    mController.setSelectedEvent();
                                    getCommunityListByEvent( selectedEvent,workoutCategory.toLowerCase());
                                    mController.cvFilter.setVisibility(View.VISIBLE);
                                }
                                else {
                                    mController.cvFilter.setVisibility(View.GONE);
                                    selectedEvent = null;
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // REFRESH_REQUIRED lives on MainActivity and CompetitionFragment also reads and clears it,
        // so whichever fragment resumes first with it set handles it; here it is cleared only
        // after an event-mode reload.
        if (MainActivity.getInstance().REFRESH_REQUIRED){
            if(mController.isEventTab()) {
                callAPIForEventHistory();
                MainActivity.getInstance().REFRESH_REQUIRED=false;
            }
            else{
                getCommunityListByPeriod(mController.getSelectedPeriod(), mController.getSelectedCategory());
            }
        }
    }



    /**
     * Valid only after onActivityCreated has created mController.
     */
    public RecyclerView getRecyclerView() {
        return mController.getRecyclerView();
    }

    /**
     * Null until the first successful event history response.
     */
    public List<EventHistoryBean> getJoinedEventList() {
        return joinedEventList;
    }
}
