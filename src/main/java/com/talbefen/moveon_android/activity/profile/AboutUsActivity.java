/*
 * Profile-section screen that only sets its layout and toolbar title; everything else is left to
 * AboutUsCtrl, which is built with this activity.
 */
package com.talbefen.moveon_android.activity.profile;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.profile.AboutUsCtrl;

public class AboutUsActivity extends BaseActivity {

    AboutUsCtrl mController;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about_us);

        mController = new AboutUsCtrl(this);
        _SetToolbarTitle(getString(R.string.about_us_activity));
    }
}
