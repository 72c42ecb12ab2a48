/*
 * Keeps one process-wide virtual-run registration session: the request being filled in, the run's
 * details, the registration type, and which participant entry is being edited. getRequest creates
 * the request lazily, but isTeamLeader and getAPIRequest read the field directly. So getRequest,
 * or setRequest with a non-null value, must come first, or those two methods throw
 * NullPointerException. getAPIRequest builds a separate copy and leaves the stored session
 * untouched.
 */
package com.talbefen.moveon_android;

import com.talbefen.moveon_android.model.VirtualRunRegisterV2Details;
import com.talbefen.moveon_android.model.VirtualRunRegisterV2Request;
import com.talbefen.moveon_android.model.beans.VirtualRunDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class VirtualRunRegistrationV2Manager {

    private static VirtualRunRegistrationV2Manager mInstance;
    /**
     * A value of -1 means a new participant entry is being added; any other value is the index of
     * the list entry being edited.
     */
    private int selectedRequestPosition = -1;
    private VirtualRunRegisterV2Request request;
    private VirtualRunDetailsBean virtualRunDetailsBean;
    private String registrationType;


    /**
     * The instance is created lazily, and the lock is taken only while it is still null.
     */
    public static VirtualRunRegistrationV2Manager getInstance() {
        if (mInstance == null) {
            synchronized (VirtualRunRegistrationV2Manager.class) {
                if (mInstance == null) {
                    mInstance = new VirtualRunRegistrationV2Manager();
                }
            }
        }
        return mInstance;
    }

    /**
     * In a team registration, the leader is the participant added while the list is still empty,
     * or the entry at position 0; with two entries and position 1 selected this returns false.
     */
    public boolean isTeamLeader() {
        if (isTeamRegistration() && (request.getRegistrationList().isEmpty()
                || getSelectedRequestPosition() == 0)) {
            return true;
        }
        return false;
    }

    public int getSelectedRequestPosition() {
        return selectedRequestPosition;
    }

    public boolean isAddingRequestDetails() {
        return getSelectedRequestPosition() == -1;
    }

    public void setSelectedRequestPosition(int selectedRequestPosition) {
        this.selectedRequestPosition = selectedRequestPosition;
    }

    public VirtualRunRegisterV2Request getRequest() {
        if (request == null) {
            request = new VirtualRunRegisterV2Request();
        }
        return request;
    }

    /**
     * Copies the ids, the coupon and each participant's fields into new objects; eventFee,
     * postageFee and postageCountry are left null in the copies.
     */
    public VirtualRunRegisterV2Request getAPIRequest() {
        VirtualRunRegisterV2Request apiRequest = new VirtualRunRegisterV2Request();
        apiRequest.setCategoryId(request.getCategoryId());
        apiRequest.setVirtualRunId(request.getVirtualRunId());
        apiRequest.setCoupon(request.getCoupon());

        List<VirtualRunRegisterV2Details> details = new ArrayList<>();
        for (VirtualRunRegisterV2Details item : request.getRegistrationList()) {
            VirtualRunRegisterV2Details apiDetails = new VirtualRunRegisterV2Details();
            apiDetails.setAddress(item.getAddress());
            apiDetails.setApparelSize(item.getApparelSize());
            apiDetails.setEmail(item.getEmail());
            apiDetails.setGender(item.getGender());
            apiDetails.setIdCard(item.getIdCard());
            apiDetails.setName(item.getName());
            apiDetails.setPhoneNo(item.getPhoneNo());
            apiDetails.setReferenceNumber(item.getReferenceNumber());
            apiDetails.setDob(item.getDob());
            apiDetails.setPostageId(item.getPostageId());
            apiDetails.setUserId(item.getUserId());
            apiDetails.setEventFee(null);
            apiDetails.setPostageFee(null);
            apiDetails.setPostageCountry(null);

            details.add(apiDetails);
        }
        apiRequest.setRegistrationList(details);
        return apiRequest;
    }

    /**
     * Passing null makes the next getRequest start a fresh empty request.
     */
    public void setRequest(VirtualRunRegisterV2Request request) {
        this.request = request;
    }

    public VirtualRunDetailsBean getVirtualRunDetailsBean() {
        return virtualRunDetailsBean;
    }

    public void setVirtualRunDetailsBean(VirtualRunDetailsBean virtualRunDetailsBean) {
        this.virtualRunDetailsBean = virtualRunDetailsBean;
    }

    /**
     * An unset type reads as "INDIVIDUAL"; the checks below ignore case, so any other value makes
     * both isTeamRegistration and isIndividualRegistration false.
     */
    public String getRegistrationType() {
        if (registrationType == null) {
            registrationType = "INDIVIDUAL";
        }
        return registrationType;
    }

    public boolean isTeamRegistration() {
        return getRegistrationType().equalsIgnoreCase("TEAM");
    }

    public boolean isIndividualRegistration() {
        return getRegistrationType().equalsIgnoreCase("INDIVIDUAL");
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

}
