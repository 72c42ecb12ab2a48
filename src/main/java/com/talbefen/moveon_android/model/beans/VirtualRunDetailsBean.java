package com.talbefen.moveon_android.model.beans;

import java.util.List;

/**
 * A virtual run's details. Its parts share the keys of the run list and of the event details:
 * description is a VirtualRunBean plus t_and_c_URL, description and organizedBy; categories,
 * entitlements and virtualRunPostages use EventDetailsBean's item keys (earlyBirdFlag, photoURL,
 * id/country/fee) plus a category's eventType. Prices and fees are cents.
 */
public class VirtualRunDetailsBean {

    private DescriptionItem description;
    private List<CategoriesItem> categories;
    private List<EntitlementsItem> entitlements;
    private List<VirtualRunPostageItem> virtualRunPostages;

    public DescriptionItem getDescription() {
        return description;
    }

    public List<CategoriesItem> getCategories() {
        return categories;
    }

    public List<EntitlementsItem> getEntitlements() {
        return entitlements;
    }

    public List<VirtualRunPostageItem> getVirtualRunPostages() {
        return virtualRunPostages;
    }

    public static class DescriptionItem extends VirtualRunBean {
        private String t_and_c_URL;
        private String description;
        private String organizedBy;

        public String getT_and_c_URL() {
            return t_and_c_URL;
        }

        public String getDescription() {
            return description;
        }

        public String getOrganizedBy() {
            return organizedBy;
        }
    }

    /**
     * eventType is "INDIVIDUAL" or "TEAM".
     */
    public static class CategoriesItem extends EventDetailsBean.CategoriesItem {
        private String eventType;

        public String getEventType() {
            return eventType;
        }

        public boolean isEarlyBird() {
            return isEarlyBirdFlag();
        }
    }

    public static class EntitlementsItem extends EventDetailsBean.EntitlementsItem {
        public String getPhotoUrl() {
            return getPhotoURL();
        }
    }

    public static class VirtualRunPostageItem extends EventDetailsBean.EventPostagesItem {
    }
}
