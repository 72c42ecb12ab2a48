/*
 * Lets the user pick which joined event the leaderboard is filtered by. The joined events and the
 * current choice arrive as serializable intent extras and go straight to
 * LeaderBoardSelectEventCtrl.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.LeaderBoardSelectEventCtrl;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

import java.util.List;

public class LeaderBoardSelectEventActivity extends BaseActivity {

    LeaderBoardSelectEventCtrl mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_event);
        mController = new LeaderBoardSelectEventCtrl(this);
        // The list extra is cast without a type check to List<EventHistoryBean>, and a missing
        // extra arrives as null.
        mController.setEventDetails((List<EventHistoryBean>) getIntent().getSerializableExtra("joinedEventList"),(EventHistoryBean)getIntent().getSerializableExtra("selectedEvent"));
        _SetToolbarTitle(getString(R.string.filter_event));
    }
}
