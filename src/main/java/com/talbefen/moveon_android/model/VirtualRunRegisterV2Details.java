/*
 * Holds one participant's entry in a VirtualRunRegisterV2Request: personal details, apparel size,
 * postage country, id and fee, the event fee, a reference number and a user id. Setters return
 * this, so each entry can be filled in one chain and then passed to
 * VirtualRunRegisterV2Request.setRegistration. It implements Serializable, and all of its fields
 * are strings, primitives or boxed Doubles.
 */
package com.talbefen.moveon_android.model;

import java.io.Serializable;

public class VirtualRunRegisterV2Details implements Serializable {
    private String name;
    private String gender;
    /**
     * A plain long that is 0 until set.
     */
    private long dob;
    private String email;
    private String phoneNo;
    private String address;
    private String apparelSize;
    private String postageCountry;
    private String idCard;
    /**
     * Just another string field. Nothing in this class creates or checks it.
     */
    private String referenceNumber;
    /**
     * An int that is 0 when no postage is chosen.
     */
    private int postageId;
    /**
     * The fees are boxed Doubles, so an unset fee is null, not 0.0. Unboxing getPostageFee or
     * getEventFee while the fee is null throws NullPointerException.
     */
    private Double postageFee,eventFee;
    /**
     * An int that defaults to 0 when never set.
     */
    private int userId;

    public Double getEventFee() {
        return eventFee;
    }

    /**
     * Every setter stores its argument unchanged and returns this, for example
     * setName(n).setEmail(e).setEventFee(25.0).
     */
    public VirtualRunRegisterV2Details setEventFee(Double eventFee) {
        this.eventFee = eventFee;
        return this;
    }

    public Double getPostageFee() {
        return postageFee;
    }

    public VirtualRunRegisterV2Details setPostageFee(Double postageFee) {
        this.postageFee = postageFee;
        return this;
    }

    public String getPostageCountry() {
        return postageCountry;
    }

    public VirtualRunRegisterV2Details setPostageCountry(String postageCountry) {
        this.postageCountry = postageCountry;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public VirtualRunRegisterV2Details setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getApparelSize() {
        return apparelSize;
    }

    public VirtualRunRegisterV2Details setApparelSize(String apparelSize) {
        this.apparelSize = apparelSize;
        return this;
    }



    public String getEmail() {
        return email;
    }

    public VirtualRunRegisterV2Details setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public VirtualRunRegisterV2Details setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public String getIdCard() {
        return idCard;
    }

    public VirtualRunRegisterV2Details setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }


    public String getName() {
        return name;
    }

    public VirtualRunRegisterV2Details setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public VirtualRunRegisterV2Details setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public VirtualRunRegisterV2Details setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
        return this;
    }

    public long getDob() {
        return dob;
    }

    public VirtualRunRegisterV2Details setDob(long dob) {
        this.dob = dob;
        return this;
    }

    public int getPostageId() {
        return postageId;
    }

    public VirtualRunRegisterV2Details setPostageId(int postageId) {
        this.postageId = postageId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public VirtualRunRegisterV2Details setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
