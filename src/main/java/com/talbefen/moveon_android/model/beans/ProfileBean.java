package com.talbefen.moveon_android.model.beans;

import java.util.List;

/**
 * The member's profile and lifetime distances (km). member may be null.
 */
public class ProfileBean {

    private MemberItem member;
    private double distanceRunning;
    private double distanceCycling;

    public MemberItem getMember() {
        return member;
    }

    public double getDistanceRunning() {
        return distanceRunning;
    }

    public double getDistanceCycling() {
        return distanceCycling;
    }

    /**
     * dob is epoch milliseconds; height and weight are numeric text (read with Float.parseFloat).
     * memberContactInfos is read at index 0, so it needs at least one entry.
     */
    public static class MemberItem {
        private int id;
        private String name;
        private String profilePicURL;
        private String country;
        private String gender;
        private String nric;
        private long dob;
        private String height;
        private String weight;
        private List<MemberContactInfoItem> memberContactInfos;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfilePicURL() {
            return profilePicURL;
        }

        public String getCountry() {
            return country;
        }

        public String getGender() {
            return gender;
        }

        public String getNric() {
            return nric;
        }

        public long getDob() {
            return dob;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public List<MemberContactInfoItem> getMemberContactInfos() {
            return memberContactInfos;
        }

        /**
         * Callers join address2 onto a copy of address1; the cached profile keeps its own lines.
         */
        public static class MemberContactInfoItem {
            private String emailAddress;
            private String phoneNo;
            private String address1;
            private String address2;

            public String getEmailAddress() {
                return emailAddress;
            }

            public String getPhoneNo() {
                return phoneNo;
            }

            public String getAddress1() {
                return address1;
            }

            public void setAddress1(String address1) {
                this.address1 = address1;
            }

            public String getAddress2() {
                return address2;
            }
        }
    }
}
