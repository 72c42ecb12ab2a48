/*
 * Groups registrations for one virtual run and category under an optional coupon. Entries are
 * VirtualRunRegisterV2Details objects, kept in a list that is created on first access. Unlike the
 * other request classes, its setters return void.
 */
package com.talbefen.moveon_android.model;

import java.util.ArrayList;
import java.util.List;

public class VirtualRunRegisterV2Request {
    Integer virtualRunId;
    Integer categoryId;
    /**
     * May be null until first read. getRegistrationList creates it on demand.
     */
    List <VirtualRunRegisterV2Details> registerParticipantVirtualRunDetailList;
    String coupon;


    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getVirtualRunId() {
        return virtualRunId;
    }

    public void setVirtualRunId(Integer virtualRunId) {
        this.virtualRunId = virtualRunId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    /**
     * Creates an empty ArrayList the first time the list is read while null. Because of that it
     * never returns null, and anything added to the returned list stays in this request.
     */
    public List <VirtualRunRegisterV2Details> getRegistrationList() {
        if(registerParticipantVirtualRunDetailList == null){
            registerParticipantVirtualRunDetailList = new ArrayList<>();
        }

        return registerParticipantVirtualRunDetailList;
    }

    /**
     * Passing null is allowed. The next getRegistrationList or setRegistration call then starts a
     * fresh empty list.
     */
    public void setRegistrationList(List <VirtualRunRegisterV2Details> registerParticipantVirtualRunDetailList) {
        this.registerParticipantVirtualRunDetailList = registerParticipantVirtualRunDetailList;
    }

    /**
     * Appends the entry and does not replace earlier ones, so calling it twice with the same
     * object stores it twice. It throws if a list set through setRegistrationList doesn't support
     * add.
     */
    public void setRegistration(VirtualRunRegisterV2Details registration) {
        this.getRegistrationList().add(registration);
    }
}
