/*
 * Holds the result of validating a coupon: the code, the total discount and the price after
 * discount. isValid returns getCode() directly, so validity equals the server's success flag, and
 * onError always returns false.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;

public class ValidateCouponResp extends BaseResponse {

    /**
     * Both amounts are plain ints that stay 0 until set.
     */
    private int afterDiscountPrice;
    private int totalDiscount;
    private String couponCode;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {
        return getCode();
    }

    public int getAfterDiscountPrice() {
        return afterDiscountPrice;
    }

    public void setAfterDiscountPrice(int afterDiscountPrice) {
        this.afterDiscountPrice = afterDiscountPrice;
    }

    public int getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(int totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
