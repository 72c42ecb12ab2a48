/*
 * Runs the workout history screen: yearly distance totals for the level display plus a list
 * filtered by a FilterBean. onCreate stores static references, sets a month-to-date default filter
 * and sends two requests: yearly totals through populateYearlyURL and the filtered list through
 * populateUrlFromFilter. Pulling to refresh repeats both requests. A filter returned under
 * FILTER_WORKOUT_CODE replaces filterParam and reruns only the list request. Both callbacks write
 * the same static mWorkoutHistoryResp, so the response that arrives last is the one left there.
 */
package com.talbefen.moveon_android.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.acore.util.UDateTime;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.WorkoutHistoryResp;
import com.talbefen.moveon_android.controller.history.WorkoutHistoryCtrl;
import com.talbefen.moveon_android.model.beans.FilterBean;
import com.talbefen.moveon_android.model.beans.WorkoutHistoryLevel;

import java.util.Calendar;
import java.util.Locale;

public class WorkOutHistoryActivity extends BaseActivity {

    /**
     * Set in onCreate and used as the context for the loading dialog and for isValid.
     */
    public static WorkOutHistoryActivity mInstance;
    public static WorkoutHistoryCtrl mController;
    /**
     * Shared by the yearly and filtered requests; each callback overwrites it.
     */
    public static WorkoutHistoryResp mWorkoutHistoryResp;

    /**
     * Current filter; the default is set in onCreate, it is replaced by a filter result and it is
     * set to null in onDestroy.
     */
    public static FilterBean filterParam;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_workout);
        _SetToolbarTitle(getString(R.string.my_workout));
        _FetchTime();
        mInstance = this;

        mController = new WorkoutHistoryCtrl(this);
        // The filter must exist before the first list request on the lines below.
        filterParam = setupDefaultFilter();

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mInstance.getWindow().setStatusBarColor(mInstance.getResources().getColor(R.color.workout_color));
        }
        SwipeRefreshLayout srlWorkoutHistory = (SwipeRefreshLayout) find(R.id.srlWorkoutHistory);
        srlWorkoutHistory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SwipeRefreshLayout srlWorkoutHistory = (SwipeRefreshLayout) find(R.id.srlWorkoutHistory);
                // Stops the swipe spinner at once; the loading dialog from the list request shows
                // progress instead.
                srlWorkoutHistory.setRefreshing(false);
                populateYearlyURL();
                populateUrlFromFilter(filterParam);
            }
        });
        // The yearly request does not show the dialog but hides it in its callback, so it can
        // close the dialog the list request opened.
        populateYearlyURL();
        populateUrlFromFilter(filterParam);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        filterParam = null;
    }

    private void populateUrlFromFilter(FilterBean filterBean){
        HLoading.Dialog.Show(mInstance);
        // A null filter or an empty filter gives the bare history URL with no query.
        String url = getWorkoutHistoryByFilterUrl(filterBean);
        HAPI.getInstance().Get(new Container(url)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean isSuccess, Container mContainer, Geeksone mGeeksone, Exception ex) {
                        HLoading.Dialog.Hide();
                        if(isSuccess) {
                            mWorkoutHistoryResp = mGeeksone.getClazz(WorkoutHistoryResp.class);
                            if (mWorkoutHistoryResp != null && mWorkoutHistoryResp.getCode())
                            {
                                // A parsed response with a true code is handed to isValid together
                                // with this activity.
                                mWorkoutHistoryResp.isValid(mInstance);
                            }else{
                                // An unparsable body or a false code clears the list by passing a
                                // null adapter.
                                mController.setWorkoutHistoryAdapter(null);
                            }

                        }else {
                            mController.setWorkoutHistoryAdapter(null);
                        }
                    }
                }));
    }

    /**
     * Always requests the current calendar year, independent of filterParam.
     */
    private void populateYearlyURL(){
        String url = getYearlyWorkoutHistoryUrl();
        HAPI.getInstance().Get(new Container(url)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean isSuccess, Container mContainer, Geeksone mGeeksone, Exception ex) {
                        HLoading.Dialog.Hide();
                        if(isSuccess) {
                            mWorkoutHistoryResp = mGeeksone.getClazz(WorkoutHistoryResp.class);
                            if (mWorkoutHistoryResp != null && mWorkoutHistoryResp.getCode())
                            {
                                // The running and cycling sums go through setWorkoutInfo to build
                                // the level shown by populateWorkoutLevel.
                                WorkoutHistoryLevel mWorkoutBean = mController.setWorkoutInfo(mWorkoutHistoryResp.getSumOfDistanceRunning(), mWorkoutHistoryResp.getSumOfDistanceCycling());
                                mController.populateWorkoutLevel(mWorkoutBean);
                            }else{
                                // Any failure shows the level for zero distance in both sports
                                // instead of leaving the view empty.
                                WorkoutHistoryLevel mWorkoutBean = mController.setWorkoutInfo(0.0,0.0);
                                mController.populateWorkoutLevel(mWorkoutBean);
                            }

                        }else {
                            WorkoutHistoryLevel mWorkoutBean = mController.setWorkoutInfo(0.0,0.0);
                            mController.populateWorkoutLevel(mWorkoutBean);
                        }
                    }
                }));
    }

    /**
     * The start is the first of the month at midnight. For example, 15 March 14:30 gives a start
     * of 1 March 00:00 and an end of 15 March 14:30.
     */
    public static FilterBean setupDefaultFilter() {
        FilterBean mFilter = new FilterBean();
        Calendar c = Calendar.getInstance();
        // The end is captured before the calendar is moved back to the first of the month.
        mFilter.setEndDate(c.getTimeInMillis());

        c.set(Calendar.DAY_OF_MONTH,1);
        UDateTime.setTimeToBeginningOfDay(c);

        mFilter.setStartDate(c.getTimeInMillis());
        return mFilter;
    }

    /**
     * Builds the history URL for the whole current year in the default time zone, from 1 January
     * 00:00:00.000 to 31 December 23:59:59, as epoch milliseconds in startDate and endDate.
     */
    public static String getYearlyWorkoutHistoryUrl() {
        String baseUrl = C.URL.App.GET_WORKOUT_HISTORY;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0); // ! clear would not reset the hour of day !
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        long startTime = c.getTimeInMillis();

        // The end reuses the same calendar, so it keeps the year and the milliseconds already
        // cleared to zero.
        c.set(Calendar.MONTH,Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 31);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND,59);
        long endTime = c.getTimeInMillis();

        baseUrl +=  String.format(Locale.getDefault(),"?startDate=%d&endDate=%d",startTime,endTime);

        return baseUrl;
    }

    /**
     * Appends only the filter fields that are set; moved records whether a parameter is already
     * written, so "&" goes only between parameters. For example, a start of 100 and a category of
     * run, with no end or event, give ?startDate=100&category=run, and an event alone gives
     * ?virtualRunId=<id>.
     */
    public static String getWorkoutHistoryByFilterUrl(FilterBean filter){
        StringBuilder baseUrl = new StringBuilder(C.URL.App.GET_WORKOUT_HISTORY);
        if (filter!=null && (filter.getStartDate()!=null ||
                                filter.getEndDate() !=null ||
                                filter.getCategory() != null ||
                                filter.getSelectedEvent() != null)){
            baseUrl.append("?");
            boolean moved = false;

            if (filter.getStartDate() != null) {
                baseUrl.append("startDate=").append(filter.getStartDate());
                moved = true;
            }


            if (filter.getEndDate() != null) {
                if (!moved) {
                    moved = true;
                }else {
                    baseUrl.append("&");
                }
                baseUrl.append("endDate=").append(filter.getEndDate());
            }


            if (filter.getCategory() != null) {
                if (!moved) {
                    moved = true;
                }else {
                    baseUrl.append("&");
                }
                baseUrl.append("category=").append(filter.getCategory());
            }

            // The event is always the last parameter, so moved is not updated here.
            if (filter.getSelectedEvent() != null) {
                if (moved) {
                    baseUrl.append("&");
                }
                baseUrl.append("virtualRunId=").append(filter.getSelectedEvent().getVirtualRunId());
            }
        }
        return baseUrl.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == C.ActivityRequestCode.FILTER_WORKOUT_CODE) {
            // A confirmed result with no intent is ignored, keeping the current filter.
            if (data != null) {
                filterParam = (FilterBean) data.getSerializableExtra("filterParam");
                // Only the filtered list reloads; the yearly totals are not requested again.
                populateUrlFromFilter(filterParam);
            }

        }
    }
}
