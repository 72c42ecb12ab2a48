/*
 * Describes one merchandise order: the item, its colour, size and quantity, the buyer's name and
 * contact details, a postage choice and an optional coupon. Setters return this so the order can
 * be filled in one chain. Unlike the registration requests, it does not implement Serializable.
 */
package com.talbefen.moveon_android.model;

public class MerchandiseOrderRequest {
    /**
     * Both ids are ints and are 0 when never set.
     */
    private int merchandiseId, merchandiseColorId;
    private String merchandiseSize;
    /**
     * Nothing bounds the quantity, so 0 or negative values are kept as given.
     */
    private int quantity;
    private String fullName, email, contact, address;
    private int postageId;
    /**
     * Stays null when no coupon is set.
     */
    private String coupon;

    public int getMerchandiseId() {
        return merchandiseId;
    }

    /**
     * Example of chaining: new
     * MerchandiseOrderRequest().setMerchandiseId(7).setQuantity(2).setCoupon(code).
     */
    public MerchandiseOrderRequest setMerchandiseId(int merchandiseId) {
        this.merchandiseId = merchandiseId;
        return this;
    }

    public int getMerchandiseColorId() {
        return merchandiseColorId;
    }

    public MerchandiseOrderRequest setMerchandiseColorId(int merchandiseColorId) {
        this.merchandiseColorId = merchandiseColorId;
        return this;
    }

    public String getMerchandiseSize() {
        return merchandiseSize;
    }

    public MerchandiseOrderRequest setMerchandiseSize(String merchandiseSize) {
        this.merchandiseSize = merchandiseSize;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public MerchandiseOrderRequest setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getFullName() {
        return fullName;
    }

    public MerchandiseOrderRequest setFullName(String fullName) {
        this.fullName = fullName;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public MerchandiseOrderRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getContact() {
        return contact;
    }

    public MerchandiseOrderRequest setContact(String contact) {
        this.contact = contact;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public MerchandiseOrderRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public int getPostageId() {
        return postageId;
    }

    public MerchandiseOrderRequest setPostageId(int postageId) {
        this.postageId = postageId;
        return this;
    }

    public String getCoupon() {
        return coupon;
    }

    public MerchandiseOrderRequest setCoupon(String coupon) {
        this.coupon = coupon;
        return this;
    }
}
