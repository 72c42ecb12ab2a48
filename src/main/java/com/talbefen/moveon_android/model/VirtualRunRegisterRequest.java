/*
 * Carries one registration for a virtual run: run and category ids, the participant's personal
 * details, shirt size, postage choice and an optional coupon. Every setter returns this so the
 * request can be built in one chain. It is not Serializable, unlike VirtualRunRegisterV2Details.
 */
package com.talbefen.moveon_android.model;

public class VirtualRunRegisterRequest {

    /**
     * These ids are longs here, while the other request classes use int or Integer ids. Both are 0
     * when unset.
     */
    private long virtualRunId, categoryId;
    /**
     * All of these strings stay null until set and are stored without any check.
     */
    private String name, shirtSize, address, gender, email, phoneNo, idCard, coupon;
    /**
     * A plain long that is 0 until setDob is called.
     */
    private long dob;
    /**
     * An int that defaults to 0 when no postage is chosen.
     */
    private int postageId;

    public String getCoupon() {
        return coupon;
    }

    /**
     * Example: new VirtualRunRegisterRequest().setVirtualRunId(3L).setCoupon(code) returns the
     * same object both times.
     */
    public VirtualRunRegisterRequest setCoupon(String coupon) {
        this.coupon = coupon;
        return this;
    }

    public String getIdCard() {
        return idCard;
    }

    public VirtualRunRegisterRequest setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public long getVirtualRunId() {
        return virtualRunId;
    }

    public VirtualRunRegisterRequest setVirtualRunId(long virtualRunId) {
        this.virtualRunId = virtualRunId;
        return this;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public VirtualRunRegisterRequest setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public VirtualRunRegisterRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getShirtSize() {
        return shirtSize;
    }

    public VirtualRunRegisterRequest setShirtSize(String shirtSize) {
        this.shirtSize = shirtSize;
        return this;
    }

    public String getName() {
        return name;
    }

    public VirtualRunRegisterRequest setName(String name) {
        this.name = name;
        return this;
    }

    public long getDob() {
        return dob;
    }

    public VirtualRunRegisterRequest setDob(long dob) {
        this.dob = dob;
        return this;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public VirtualRunRegisterRequest setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public VirtualRunRegisterRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public VirtualRunRegisterRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public int getPostageId() {
        return postageId;
    }

    public VirtualRunRegisterRequest setPostageId(int postageId) {
        this.postageId = postageId;
        return this;
    }
}
