/*
 * Opens the category picker for an event by creating its controller and handing it the event
 * details from the Object extra and the Gender extra. The gender is passed as a string and is null
 * when that extra is missing.
 */
package com.talbefen.moveon_android.activity.event;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.event.EventSelectCategoryCtrl;
import com.talbefen.moveon_android.model.beans.EventDetailsBean;

public class EventSelectCategoryActivity extends BaseActivity {
    EventSelectCategoryCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_registration_select_category);
        _SetToolbarTitle(getString(R.string.event_select_category));
        mController = new EventSelectCategoryCtrl(this);
        mController.setEventDetails((EventDetailsBean) getIntent().getSerializableExtra("Object"),getIntent().getStringExtra("Gender"));
    }
}
