/*
 * Routes a voucher reply to the screen that asked for it: the type string picks which static
 * controller receives the coupon list, and a failed reply passes null in place of each list
 * instead.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.activity.SelectVoucherActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;
import com.talbefen.moveon_android.fragment.NewVoucherFragment;
import com.talbefen.moveon_android.fragment.UsedVoucherFragment;
import com.talbefen.moveon_android.model.beans.VoucherBean;

import java.util.List;

public class VoucherResp extends BaseResponse {

    private List<VoucherBean> coupons;
    private List<VoucherBean> notApplicableCoupons;

    /**
     * Matching is case-insensitive; any type other than "new" or "used" goes to
     * SelectVoucherActivity, which also receives notApplicableCoupons. A null type throws, and the
     * chosen static controller must already be set.
     */
    public boolean isValid(String type) {
        if (getCode()) {
            if (type.equalsIgnoreCase("new")) {
                NewVoucherFragment.mController.setVoucherAdapter(coupons);
            } else if (type.equalsIgnoreCase("used")) {
                UsedVoucherFragment.mController.setVoucherAdapter(coupons);
            } else {
                SelectVoucherActivity.mController.setVoucherAdapter(coupons, notApplicableCoupons);
            }
        } else {
            if (type.equalsIgnoreCase("new")) {
                NewVoucherFragment.mController.setVoucherAdapter(null);
            } else if (type.equalsIgnoreCase("used")) {
                UsedVoucherFragment.mController.setVoucherAdapter(null);
            } else {
                SelectVoucherActivity.mController.setVoucherAdapter(null, null);
            }
        }
        return true;
    }

    @Override
    public boolean isValid(BaseActivity activity) {
        return true;
    }

    @Override
    public boolean onError(BaseActivity activity) {
        return false;
    }
}
