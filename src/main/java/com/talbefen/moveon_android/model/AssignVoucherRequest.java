package com.talbefen.moveon_android.model;

/**
 * Body of the coupon-assign call: the code as the user typed it. JSON key: code.
 */
public class AssignVoucherRequest {

    private String code;

    public AssignVoucherRequest setCode(String code) {
        this.code = code;
        return this;
    }
}
