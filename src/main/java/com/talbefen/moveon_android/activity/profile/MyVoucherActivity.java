/*
 * Hosts the voucher screen with a tab layout and three controllers, MyVoucherCtrl, NewVoucherCtrl
 * and UsedVoucherCtrl, each built with this activity. The static mInstance is set on create, is
 * returned by getInstance, and is not cleared anywhere here.
 */
package com.talbefen.moveon_android.activity.profile;

import android.os.Bundle;

import com.google.android.material.tabs.TabLayout;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.controller.profile.MyVoucherCtrl;
import com.talbefen.moveon_android.controller.profile.NewVoucherCtrl;
import com.talbefen.moveon_android.controller.profile.UsedVoucherCtrl;

public class MyVoucherActivity extends BaseActivity {

    public static MyVoucherActivity mInstance;
    public MyVoucherCtrl mController;
    public NewVoucherCtrl mNewVoucherCtrl;
    public UsedVoucherCtrl mUsedVoucherCtrl;
    public TabLayout tlTab;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_voucher);
        _SetToolbarTitle(getString(R.string.my_voucher));

        mInstance = this;
        mController = new MyVoucherCtrl(mInstance);
        mNewVoucherCtrl = new NewVoucherCtrl(mInstance);
        mUsedVoucherCtrl = new UsedVoucherCtrl(mInstance);

        // tlTab is looked up after the three controllers are built, so it is still null while
        // their constructors run.
        tlTab = findViewById(R.id.TabLayout);
    }

    public static MyVoucherActivity getInstance() {
        return mInstance;
    }

    public MyVoucherCtrl getController() {
        return mController;
    }


}
