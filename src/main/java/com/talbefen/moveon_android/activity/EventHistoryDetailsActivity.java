/*
 * Shows the details of one past event, which arrives in the intent as the "EventHistoryBean"
 * serializable extra and is handed to EventHistoryDetailsCtrl.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.history.EventHistoryDetailsCtrl;
import com.talbefen.moveon_android.model.beans.EventHistoryBean;

public class EventHistoryDetailsActivity extends BaseActivity {

    public EventHistoryDetailsCtrl mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_events_history);
        EventHistoryBean bean = (EventHistoryBean) getIntent().getSerializableExtra("EventHistoryBean");
        // Without the extra, neither the toolbar title nor the controller is set up, and
        // mController stays null.
        if (bean != null) {
            String title = bean.getName();
            // An event with no name falls back to the generic event title.
            _SetToolbarTitle(title == null ? getString(R.string.event) : title);
            mController = new EventHistoryDetailsCtrl(this);
            mController.setBean(bean);
        }
    }
}
