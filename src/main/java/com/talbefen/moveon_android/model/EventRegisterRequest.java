/*
 * Carries one participant's registration for an event: the event and category ids, personal and
 * emergency-contact details, apparel size, postage choice and fees. Each setter stores its value
 * and returns the same object, so a request can be built in one chained expression. The nested
 * ParticipantList gathers several of these requests under one coupon. Both types implement
 * Serializable, so they can go through Java object serialization when their field values are
 * serializable too.
 */
package com.talbefen.moveon_android.model;

import java.io.Serializable;
import java.util.List;

public class EventRegisterRequest implements Serializable {

    /**
     * Both ids are primitive ints, so an id that was never set reads as 0 and can't be told apart
     * from a real id 0.
     */
    private int eventId, categoryId;
    private String gender;
    /**
     * Date of birth is a plain long, not a date object, and is 0 until setDob is called.
     */
    private long dob;
    private String email, phoneNo, emergencyContactName, emergencyContactRelation, emergencyContactPhoneNo, apparelSize;
    private String name;
    private String description, idCard;
    private String address;
    /**
     * The postage id is an int and defaults to 0. The postage country and fees below are separate
     * fields and are not checked against it.
     */
    private int postageId;
    /**
     * The fees are boxed Doubles, so an unset fee stays null instead of 0.0. Unboxing the result
     * of getEventFee or getPostageFee into a double throws NullPointerException when the fee is
     * null.
     */
    private Double postageFee, eventFee;
    private String postageCountry;

    public Double getEventFee() {
        return eventFee;
    }

    /**
     * Every setter here returns this, so calls chain, for example new
     * EventRegisterRequest().setEventId(5).setCategoryId(2).setEventFee(30.0). The values are
     * stored without any check.
     */
    public EventRegisterRequest setEventFee(Double eventFee) {
        this.eventFee = eventFee;
        return this;
    }

    public Double getPostageFee() {
        return postageFee;
    }

    public EventRegisterRequest setPostageFee(Double postageFee) {
        this.postageFee = postageFee;
        return this;
    }

    public String getPostageCountry() {
        return postageCountry;
    }

    public EventRegisterRequest setPostageCountry(String postageCountry) {
        this.postageCountry = postageCountry;
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public EventRegisterRequest setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public EventRegisterRequest setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getName() {
        return name;
    }

    public EventRegisterRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public EventRegisterRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public long getDob() {
        return dob;
    }

    public EventRegisterRequest setDob(long dob) {
        this.dob = dob;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public EventRegisterRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public EventRegisterRequest setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public EventRegisterRequest setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
        return this;
    }

    public String getEmergencyContactRelation() {
        return emergencyContactRelation;
    }

    public EventRegisterRequest setEmergencyContactRelation(String emergencyContactRelation) {
        this.emergencyContactRelation = emergencyContactRelation;
        return this;
    }

    public String getEmergencyContactPhoneNo() {
        return emergencyContactPhoneNo;
    }

    public EventRegisterRequest setEmergencyContactPhoneNo(String emergencyContactPhoneNo) {
        this.emergencyContactPhoneNo = emergencyContactPhoneNo;
        return this;
    }

    public String getApparelSize() {
        return apparelSize;
    }

    public EventRegisterRequest setApparelSize(String apparelSize) {
        this.apparelSize = apparelSize;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public EventRegisterRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getIdCard() {
        return idCard;
    }

    public EventRegisterRequest setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public EventRegisterRequest setAddress(String address) {
        this.address = address;
        return this;
    }

    public int getPostageId() {
        return postageId;
    }

    public EventRegisterRequest setPostageId(int postageId) {
        this.postageId = postageId;
        return this;
    }

    /**
     * Has setters only, and they return void, so unlike the outer class it can't be built by
     * chaining.
     */
    public static class ParticipantList implements Serializable {
        private String coupon;
        private List<EventRegisterRequest> registerParticipantEventDetailList;

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show up in this
         * object.
         */
        public void setRegisterParticipantEventDetailList(List<EventRegisterRequest> registerParticipantEventDetailList) {
            this.registerParticipantEventDetailList = registerParticipantEventDetailList;
        }
    }
}
