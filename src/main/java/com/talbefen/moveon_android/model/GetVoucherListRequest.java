package com.talbefen.moveon_android.model;

import java.io.Serializable;

/**
 * Body of the coupon-list call. The voucher tabs set only category ("new" or "used"); checkout
 * sets productId, productType ("merchandise", "virtual_run" or "event") and amount (cents)
 * instead. The numbers are boxed so the fields left unset stay null and are not sent.
 * Serializable because it travels as the "voucherListReq" extra.
 */
public class GetVoucherListRequest implements Serializable {

    private Integer productId;
    private String productType;
    private Integer amount;
    private String category;

    public Integer getProductId() {
        return productId;
    }

    public GetVoucherListRequest setProductId(Integer productId) {
        this.productId = productId;
        return this;
    }

    public String getProductType() {
        return productType;
    }

    public GetVoucherListRequest setProductType(String productType) {
        this.productType = productType;
        return this;
    }

    public GetVoucherListRequest setAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    public GetVoucherListRequest setCategory(String category) {
        this.category = category;
        return this;
    }
}
