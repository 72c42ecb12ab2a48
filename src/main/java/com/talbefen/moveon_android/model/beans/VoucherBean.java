package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One voucher. discountAmount is whole cents; validTo is epoch milliseconds as text (read with
 * Long.parseLong). The keys eventOnly, virtualRunOnly and merchandiseOnly flag a voucher limited
 * to one product kind, and the matching id list must then be present. A new VoucherBean is the
 * "no voucher" placeholder (code null). Serializable because it returns as the
 * "selectedVoucher" extra.
 */
public class VoucherBean implements Serializable {

    private String code;
    private int discountAmount;
    private String validTo;
    private String photoUrl;
    private String organizer;
    private boolean eventOnly;
    private boolean virtualRunOnly;
    private boolean merchandiseOnly;
    private List<Integer> eventIds;
    private List<Integer> virtualRunIds;
    private List<Integer> merchandiseIds;

    public String getCode() {
        return code;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getOrganizer() {
        return organizer;
    }

    public boolean isEventOnly() {
        return eventOnly;
    }

    public boolean isVirtualRunOnly() {
        return virtualRunOnly;
    }

    public boolean isMerchandiseOnly() {
        return merchandiseOnly;
    }

    public List<Integer> getEventIds() {
        return eventIds;
    }

    public List<Integer> getVirtualRunIds() {
        return virtualRunIds;
    }

    public List<Integer> getMerchandiseIds() {
        return merchandiseIds;
    }
}
