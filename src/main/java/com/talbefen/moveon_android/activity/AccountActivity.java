/*
 * Shows the signed-in user's account screen through AccountCtrl, filled from the profile response
 * cached in the Warehouse singleton.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.Warehouse;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.AccountCtrl;

public class AccountActivity extends BaseActivity {

    public AccountCtrl mController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mController = new AccountCtrl(this);
        // Only a profile that is already cached gets its isValid check against this activity.
        if (Warehouse.getInstance().getProfileResp() != null) {
            Warehouse.getInstance().getProfileResp().isValid(this);
        }
        _SetToolbarTitle(getString(R.string.accounts_activity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the controller is refilled from the cached
        // profile each time, not only after onCreate.
        mController.setAccountInfo(Warehouse.getInstance().getProfileResp().getViewAObject());
    }
}
