/*
 * Shows the user's event history, loaded by an authenticated GET to the virtual-run history
 * endpoint when the screen is created and again on each pull-to-refresh. Through the static
 * mInstance, other code reaches the live screen with getInstance, and the static mEventHistoryResp
 * keeps the last parsed reply. A parsed reply goes to its isValid with this activity. A failed
 * call or an unparsable body instead passes null to setEventHistoryAdapter.
 */
package com.talbefen.moveon_android.activity.profile;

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
import com.talbefen.moveon_android.api.response.EventHistoryResp;
import com.talbefen.moveon_android.controller.history.EventHistoryCtrl;

public class EventHistoryActivity extends BaseActivity {

    /**
     * Static fields are shared by every instance. Each onCreate overwrites them with the newest
     * screen, and onDestroy clears mInstance if it is still this screen. Each screen keeps its own
     * controller.
     */
    public static EventHistoryActivity mInstance;
    public EventHistoryCtrl mController;
    public static EventHistoryResp mEventHistoryResp;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_events_history);
        _SetToolbarTitle(getString(R.string.my_event));

        // Set before the controller is built and before the first fetch, so getInstance already
        // returns this screen while those run.
        mInstance = this;
        mController = new EventHistoryCtrl(this);

        SwipeRefreshLayout mSwipe = (SwipeRefreshLayout) find(R.id.srlEventHistory);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Stops the swipe spinner at once; the loading dialog from getEventHistory shows
            // progress instead.
            @Override
            public void onRefresh() {
                ((SwipeRefreshLayout) find(R.id.srlEventHistory)).setRefreshing(false);
                getEventHistory();
            }
        });

        getEventHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check means that destroying an older screen after a newer one has opened
        // keeps the reference to the newer one.
        if (mInstance == this) mInstance = null;
    }

    void getEventHistory() {
        HLoading.Dialog.Show(this);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_VIRTUAL_RUN_HISTORY)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        HLoading.Dialog.Hide();

                        if (success) {
                            // Assigned even when parsing yields null, so an unparsable reply
                            // clears the shared copy instead of leaving the previous result in it.
                            mEventHistoryResp = geeksone.getClazz(EventHistoryResp.class);
                            if (mEventHistoryResp != null) {
                                mEventHistoryResp.isValid(EventHistoryActivity.this);
                            } else {
                                mController.setEventHistoryAdapter(null);
                            }
                        } else {
                            mController.setEventHistoryAdapter(null);
                        }
                    }
                })
        );
    }

    public static EventHistoryActivity getInstance() {
        return mInstance;
    }
}
