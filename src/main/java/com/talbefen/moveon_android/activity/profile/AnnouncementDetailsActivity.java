/*
 * Shows one announcement that the caller passes in as a serialized AnnouncementBean under the
 * intent extra key "Object".
 */
package com.talbefen.moveon_android.activity.profile;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.profile.AnnouncementDetailsCtrl;
import com.talbefen.moveon_android.model.beans.AnnouncementBean;

public class AnnouncementDetailsActivity extends BaseActivity {

    AnnouncementDetailsCtrl mController;
    AnnouncementBean mAnnouncementResp;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_announcement_details);

        this.mAnnouncementResp = (AnnouncementBean) getIntent().getSerializableExtra("Object");
        // Without that extra the toolbar title is never set, mController stays null, and
        // getAnnouncementResp returns null.
        if (mAnnouncementResp != null) {
            _SetToolbarTitle(mAnnouncementResp.getTitle());
            mController = new AnnouncementDetailsCtrl(this);
        }
    }

    public AnnouncementBean getAnnouncementResp() {
        return mAnnouncementResp;
    }
}
