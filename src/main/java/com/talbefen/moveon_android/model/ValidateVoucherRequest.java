package com.talbefen.moveon_android.model;

/**
 * Body of the coupon-validate call: the checkout's productId, productType and amount (cents),
 * as in the list request it extends, plus the chosen voucher's code. category stays null, so it
 * is not sent. getCode stays null until a voucher is chosen, and is then sent as the order's
 * coupon.
 */
public class ValidateVoucherRequest extends GetVoucherListRequest {

    private String code;

    public String getCode() {
        return code;
    }

    public ValidateVoucherRequest setCode(String code) {
        this.code = code;
        return this;
    }
}
