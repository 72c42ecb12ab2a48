/*
 * Aggregates the data for one event: a description block, lists of categories, entitlements, route
 * maps and postage options, plus the category the user picked. It is a plain data holder with no
 * logic. Setters store the given references as they are and getters return them, so a list changed
 * through a getter changes the bean. Every nested type is static and Serializable, so the whole
 * tree can be serialized provided the List objects assigned are serializable themselves. Setter
 * styles vary: some return the object for chaining, others return void.
 */
package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;
import java.util.List;

public class EventDetailsBean implements Serializable {

    private DescriptionItem description;
    /**
     * Categories are kept exactly as the assigned List holds them, including order and any
     * duplicates.
     */
    private List<CategoriesItem> categories;
    private List<EntitlementsItem> entitlements;
    private List<RouteMapsItem> routeMaps;

    /**
     * Kept apart from categories: setting it neither adds it to that list nor checks that it
     * belongs there, and it is null until set.
     */
    private CategoriesItem selectedCategory;
    /**
     * Postage options; unlike the other list setters, setEventPostages returns this so it can be
     * chained.
     */
    private List<EventPostagesItem> eventPostages;

    /**
     * Null until set, so callers reading fields through it must check for null first.
     */
    public DescriptionItem getDescription() {
        return description;
    }

    public void setDescription(DescriptionItem description) {
        this.description = description;
    }

    public List<CategoriesItem> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesItem> categories) {
        this.categories = categories;
    }

    public List<EntitlementsItem> getEntitlements() {
        return entitlements;
    }

    public void setEntitlements(List<EntitlementsItem> entitlements) {
        this.entitlements = entitlements;
    }

    public List<RouteMapsItem> getRouteMaps() {
        return routeMaps;
    }

    public List<EventPostagesItem> getEventPostages() {
        return eventPostages;
    }

    public EventDetailsBean setEventPostages(List<EventPostagesItem> eventPostages) {
        this.eventPostages = eventPostages;
        return this;
    }

    public void setRouteMaps(List<RouteMapsItem> routeMaps) {
        this.routeMaps = routeMaps;
    }

    public CategoriesItem getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(CategoriesItem selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    /**
     * One postage option holding a country string, its fee, an id and a deleted flag; every setter
     * returns this.
     */
    public static class EventPostagesItem implements Serializable {
        private String country;
        /**
         * The field is named isDeleted, but its accessors are isDeleted()/setDeleted(); it
         * defaults to false, so items report not deleted unless set.
         */
        private boolean isDeleted;
        private double fee;
        private int id;

        public int getId() {
            return id;
        }

        public EventPostagesItem setId(int id) {
            this.id = id;
            return this;
        }

        public String getCountry() {
            return country;
        }

        public EventPostagesItem setCountry(String country) {
            this.country = country;
            return this;
        }

        public double getFee() {
            return fee;
        }

        public EventPostagesItem setFee(double fee) {
            this.fee = fee;
            return this;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public EventPostagesItem setDeleted(boolean deleted) {
            isDeleted = deleted;
            return this;
        }
    }

    /**
     * One registration category with its limits, a registration window and two prices. The
     * early-bird flag is a separate boolean, and nothing here ties it to the dates or picks a
     * price.
     */
    public static class CategoriesItem implements Serializable{

        private int id;
        private String name;
        private String description;
        /**
         * Age and gender are free-form strings; no format is enforced here.
         */
        private String age;
        private String gender;
        /**
         * Plain int defaulting to 0; nothing here decrements or bounds it.
         */
        private int availability;
        /**
         * Registration start and end are raw longs; their unit and their order are not checked
         * here.
         */
        private long registrationStartDate;
        private long registrationEndDate;
        /**
         * Both prices are doubles defaulting to 0.0; choosing which one applies is left to
         * callers.
         */
        private double normalPrice;
        private double earlyBirdPrice;
        private boolean earlyBirdFlag;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getAvailability() {
            return availability;
        }

        public void setAvailability(int availability) {
            this.availability = availability;
        }

        public long getRegistrationStartDate() {
            return registrationStartDate;
        }

        public CategoriesItem setRegistrationStartDate(long registrationStartDate) {
            this.registrationStartDate = registrationStartDate;
            return this;
        }

        public long getRegistrationEndDate() {
            return registrationEndDate;
        }

        public CategoriesItem setRegistrationEndDate(long registrationEndDate) {
            this.registrationEndDate = registrationEndDate;
            return this;
        }

        public double getNormalPrice() {
            return normalPrice;
        }

        public CategoriesItem setNormalPrice(double normalPrice) {
            this.normalPrice = normalPrice;
            return this;
        }

        public double getEarlyBirdPrice() {
            return earlyBirdPrice;
        }

        public CategoriesItem setEarlyBirdPrice(double earlyBirdPrice) {
            this.earlyBirdPrice = earlyBirdPrice;
            return this;
        }

        public boolean isEarlyBirdFlag() {
            return earlyBirdFlag;
        }

        public CategoriesItem setEarlyBirdFlag(boolean earlyBirdFlag) {
            this.earlyBirdFlag = earlyBirdFlag;
            return this;
        }
    }

    /**
     * Main descriptive block of an event: a type, ids, a name, the event and registration windows,
     * the venue, text, the organiser, a terms link, a photo link and a registerValid flag.
     */
    public static class DescriptionItem implements Serializable {

        private String type;
        private int eventId;
        private String name;
        /**
         * All four date fields are raw longs with no range or order check; the event window and
         * the registration window are independent.
         */
        private long eventstartDate;
        private long eventendDate;
        private long registerstartDate;
        private long registerendDate;
        private String venue;
        private String description;
        private String organizedBy;
        /**
         * The field name contains underscores, so its accessors are getT_and_c_URL and
         * setT_and_c_URL.
         */
        private String t_and_c_URL;
        private String photoURL;
        /**
         * A stored flag only: it is not computed from the registration dates, so it can disagree
         * with them if set inconsistently.
         */
        private boolean registerValid;
        /**
         * organizationId and eventId both default to 0 until set, which callers cannot tell apart
         * from a real id of 0.
         */
        private int organizationId;

        public int getOrganizationId() {
            return organizationId;
        }

        public void setOrganizationId(int organizationId) {
            this.organizationId = organizationId;
        }

        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        /**
         * setType, the two registration-date setters, the two link setters and setRegisterValid
         * return this; the other setters return void and cannot be chained.
         */
        public DescriptionItem setType(String type) {
            this.type = type;
            return this;
        }

        public long getEventstartDate() {
            return eventstartDate;
        }

        public void setEventstartDate(long eventstartDate) {
            this.eventstartDate = eventstartDate;
        }

        public long getEventendDate() {
            return eventendDate;
        }

        public void setEventendDate(long eventendDate) {
            this.eventendDate = eventendDate;
        }

        public long getRegisterstartDate() {
            return registerstartDate;
        }

        public DescriptionItem setRegisterstartDate(long registerstartDate) {
            this.registerstartDate = registerstartDate;
            return this;
        }

        public long getRegisterendDate() {
            return registerendDate;
        }

        public DescriptionItem setRegisterendDate(long registerendDate) {
            this.registerendDate = registerendDate;
            return this;
        }

        public String getVenue() {
            return venue;
        }

        public void setVenue(String venue) {
            this.venue = venue;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getOrganizedBy() {
            return organizedBy;
        }

        public void setOrganizedBy(String organizedBy) {
            this.organizedBy = organizedBy;
        }

        public String getT_and_c_URL() {
            return t_and_c_URL;
        }

        public DescriptionItem setT_and_c_URL(String t_and_c_URL) {
            this.t_and_c_URL = t_and_c_URL;
            return this;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public DescriptionItem setPhotoURL(String photoURL) {
            this.photoURL = photoURL;
            return this;
        }

        public boolean isRegisterValid() {
            return registerValid;
        }

        public DescriptionItem setRegisterValid(boolean registerValid) {
            this.registerValid = registerValid;
            return this;
        }
    }

    /**
     * A named item with a photo link; both strings may be null, and nothing here checks them.
     */
    public static class EntitlementsItem implements Serializable {

        private String name;
        private String photoURL;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhotoURL() {
            return photoURL;
        }

        public void setPhotoURL(String photoURL) {
            this.photoURL = photoURL;
        }
    }

    /**
     * A named route with a map link and an int distance; the unit of the distance is not fixed
     * here.
     */
    public static class RouteMapsItem implements Serializable {

        private String routeName;
        private String mapURL;
        /**
         * Held as an int, so a fractional value must be narrowed before it is passed to
         * setDistance and loses its fraction.
         */
        private int distance;

        public String getRouteName() {
            return routeName;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }

        public String getMapURL() {
            return mapURL;
        }

        public void setMapURL(String mapURL) {
            this.mapURL = mapURL;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }
    }
}
