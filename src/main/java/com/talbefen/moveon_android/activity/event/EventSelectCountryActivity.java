/*
 * Shows the nationality picker screen: sets its layout, creates its controller once the layout is
 * in place, and titles the toolbar.
 */
package com.talbefen.moveon_android.activity.event;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.event.EventSelectCountryCtrl;

public class EventSelectCountryActivity extends BaseActivity {
    EventSelectCountryCtrl mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        mController = new EventSelectCountryCtrl(this);
        _SetToolbarTitle(getString(R.string.event_nationality));
    }
}
