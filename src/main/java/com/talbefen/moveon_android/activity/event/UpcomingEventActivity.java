/*
 * Shows the upcoming-event screen: onCreate builds the layout and UpcomingEventCtrl, then fetches
 * events once, and a pull-to-refresh gesture repeats the same fetch. getUpcomingEvent sends an
 * authenticated GET and keeps a blocking loading dialog up until the reply arrives. A parsed
 * response is stored in mUpcomingEventResp and handed to its own isValid with this activity. A
 * failed call or an unparsable body instead passes null to the controller's setEventAdapter.
 */
package com.talbefen.moveon_android.activity.event;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.UpcomingEventResp;
import com.talbefen.moveon_android.controller.UpcomingEventCtrl;

public class UpcomingEventActivity extends BaseActivity{

    public UpcomingEventCtrl mController;
    public UpcomingEventResp mUpcomingEventResp;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upcoming_event);
        _SetToolbarTitle(getString(R.string.upcoming_event));

        // The controller is built before the first fetch so that the null branches in
        // getUpcomingEvent can reach it.
        this.mController = new UpcomingEventCtrl(this);


        SwipeRefreshLayout mSwipe = findViewById(R.id.srlEvent);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Stops the swipe spinner straight away and relies on the loading dialog from
            // getUpcomingEvent to show progress; each pull sends a fresh request.
            @Override
            public void onRefresh() {
                ((SwipeRefreshLayout) findViewById(R.id.srlEvent)).setRefreshing(false);
                getUpcomingEvent();
            }
        });

        getUpcomingEvent();
    }

    void getUpcomingEvent() {
        HLoading.Dialog.Show(UpcomingEventActivity.this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_UPCOMING_EVENT)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        // The dialog is hidden before any branch runs, so it closes on every
                        // outcome.
                        HLoading.Dialog.Hide();

                        if (success) {
                            mUpcomingEventResp = geeksone.getClazz(UpcomingEventResp.class);
                            if (mUpcomingEventResp != null) {
                                mUpcomingEventResp.isValid(UpcomingEventActivity.this);
                            } else {
                                mController.setEventAdapter(null);
                            }
                        } else {
                            mController.setEventAdapter(null);
                        }
                    }
                })
        );
    }
}
