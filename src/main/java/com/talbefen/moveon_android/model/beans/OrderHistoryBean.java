package com.talbefen.moveon_android.model.beans;

/**
 * One merchandise order. totalAmount is cents, dateCreated epoch milliseconds, orderStatus one of
 * C.OrderStatus, and imgUrl may be null.
 */
public class OrderHistoryBean {

    private String merchandiseName;
    private String merchandiseDesc;
    private String additionalDesc;
    private String orderStatus;
    private double totalAmount;
    private long dateCreated;
    private String imgUrl;

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public String getMerchandiseDesc() {
        return merchandiseDesc;
    }

    public String getAdditionalDesc() {
        return additionalDesc;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
