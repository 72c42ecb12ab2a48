/*
 * Runs the workout filter screen, which edits a FilterBean passed in under "filterParam". onCreate
 * records a static instance, builds WorkOutFilterCtrl, starts loading the user's event history and
 * fills the controller from the incoming filter. The toolbar menu item is turned into a red reset
 * action that calls resetFilter. When the event picker returns with FILTER_WORKOUT_BY_EVENT_CODE,
 * the chosen event is shown in the controller's text view and stored in its filterParam. The event
 * list arrives asynchronously into joinedEventList and stays an empty list until a successful
 * response replaces it.
 */
package com.talbefen.moveon_android.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.helper.HLoading;
import com.talbefen.moveon_android.api.HAPI;
import com.talbefen.moveon_android.api.response.EventHistoryResp;
import com.talbefen.moveon_android.controller.profile.WorkOutFilterCtrl;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;
import com.talbefen.moveon_android.model.beans.FilterBean;

import java.util.ArrayList;
import java.util.List;

public class WorkOutFilterActivity extends BaseActivity {

    WorkOutFilterCtrl mController;
    /**
     * Static handle set in onCreate; the history request uses it as the context for the loading
     * dialog.
     */
    public static WorkOutFilterActivity mInstance;
    EventHistoryResp mEventHistoryResp;
    /**
     * Starts as an empty list and is replaced only when the history response has a true code.
     */
    public List<EventHistoryBean> joinedEventList;
    /**
     * Last event returned by the picker; it is also copied into the controller's filter.
     */
    public EventHistoryBean selectedEvent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_filter);

        _FetchTime();
        _SetToolbarTitle(getString(R.string.filter));
        // Removes the toolbar background on this screen.
        find(R.id.ui_toolbar).setBackground(null);
        // Must come before callAPIForEventHistory, which passes mInstance to the loading dialog.
        mInstance = this;
        mController = new WorkOutFilterCtrl(this);
        // Set before the request is sent, so readers see an empty list rather than null until the
        // response arrives.
        joinedEventList = new ArrayList<>();

        callAPIForEventHistory();

        // Cast from the launching intent's extra; populateFilter receives whatever is stored
        // there, including null if the extra is absent.
        FilterBean fromIntent = (FilterBean) getIntent().getSerializableExtra("filterParam");

        mController.populateFilter(fromIntent);


    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu){
        getMenuInflater().inflate(R.menu.profile_menu,menu);

        // Reuses the profile_update item from the shared profile menu, dropping its icon and
        // giving it the reset label.
        MenuItem menuItem = menu.findItem(R.id.profile_update);
        menuItem.setIcon(null)
                .setVisible(true)
                .setTitle(setTextWithColor(getString(R.string.btn_reset)));

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mController.resetFilter();
                // Returning false does not consume the click, so normal menu dispatch continues
                // after the reset.
                return false;
            }
        });

        return true;
    }

    private SpannableString setTextWithColor(String text) {
        SpannableString mSpannableString = new SpannableString(text);
        // The span runs from 0 to the full length, so the whole label is drawn red.
        mSpannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, mSpannableString.length(), 0);
        return mSpannableString;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the event picker is handled; other request codes and
        // cancellations are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == C.ActivityRequestCode.FILTER_WORKOUT_BY_EVENT_CODE) {
            selectedEvent = (EventHistoryBean)data.getSerializableExtra("filterEvent");
            mController.tvEventFilter.setText(selectedEvent.getName());
            // Writing into the controller's filterParam makes the event part of the filter this
            // screen hands back.
            mController.filterParam.setSelectedEvent(selectedEvent);
        }
    }

    private void callAPIForEventHistory() {

        // The callback hides this dialog before checking success.
        HLoading.Dialog.Show(WorkOutFilterActivity.mInstance);
        HAPI.getInstance().Get(new Container(C.URL.App.GET_VIRTUAL_RUN_HISTORY)
                .setHeaders(HAPI.getInstance().getHeader())
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean isSuccess, Container mContainer, Geeksone mGeeksone, Exception ex) {
                        HLoading.Dialog.Hide();
                        if(isSuccess) {

                            mEventHistoryResp = mGeeksone.getClazz(EventHistoryResp.class);
                            if(mEventHistoryResp != null) {
                                // A false code leaves joinedEventList unchanged, so it stays empty
                                // on the first load.
                                if (mEventHistoryResp.getCode()) {
                                    joinedEventList = mEventHistoryResp.getData();
                                }
                            }

                        }
                    }
                }));

    }


}
