/*
 * Builder-style holder of member profile fields; most setters return this so values can be chained
 * in one expression. A few setters filter their input: setAge parses text and keeps the previous
 * value when parsing fails, and setOccupation and setPinTitle ignore null or empty strings, so a
 * blank value does not overwrite an earlier one. age and referralMemberId are Integer, so they
 * stay null until set, while height, weight and dob default to 0.
 */
package com.talbefen.moveon_android.api;

public class ProfileRequest {

    private String name;
    private String gender;
    private int height;
    private int weight;
    private long dob;
    private String emailAddress;
    private String phoneNo;
    private String address1;
    private String address2;
    private String shoeSize;
    private String tshirtSize;
    private String country;
    /**
     * age, idNumber, race, occupation, memberType and pinTitle have setters but no getters in this
     * class.
     */
    private Integer age;
    private String idNumber;
    private String race;
    private String occupation;
    private String memberType;
    private String pinTitle;
    private Integer referralMemberId;

    /**
     * Parses decimal text such as "34" into 34. For null, blank or non-numeric text like "3a",
     * Integer.parseInt throws, the stack trace is printed, and age keeps whatever it held before,
     * which is null if it was never set.
     */
    public ProfileRequest setAge(String age) {
        try {
            this.age = Integer.parseInt(age);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ProfileRequest setIdNumber(String idNumber) {
        this.idNumber = idNumber;
        return this;
    }

    public ProfileRequest setMemberType(String memberType){
        this.memberType = memberType;
        return this;
    }

    /**
     * Only a non-empty value replaces the field, so calling this with "" after "Engineer" leaves
     * "Engineer" in place.
     */
    public ProfileRequest setOccupation(String occupation) {
        if (occupation != null && !occupation.isEmpty()) {
            this.occupation = occupation;
        }
        return this;
    }

    /**
     * Same rule as setOccupation: null or empty input is ignored and the current title is kept.
     */
    public ProfileRequest setPinTitle(String pinTitle) {
        if (pinTitle != null && !pinTitle.isEmpty()) {
            this.pinTitle = pinTitle;
        }
        return this;
    }

    public ProfileRequest setRace(String race) {
        this.race = race;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProfileRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getGender() {
        return gender;
    }

    public ProfileRequest setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ProfileRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWeight() {
        return weight;
    }

    public ProfileRequest setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public long getDob() {
        return dob;
    }

    public ProfileRequest setDob(long dob) {
        this.dob = dob;
        return this;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public ProfileRequest setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public ProfileRequest setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
        return this;
    }

    public String getAddress1() {
        return address1;
    }

    public ProfileRequest setAddress1(String address1) {
        this.address1 = address1;
        return this;
    }

    public String getAddress2() {
        return address2;
    }

    public ProfileRequest setAddress2(String address2) {
        this.address2 = address2;
        return this;
    }

    public String getShoeSize() {
        return shoeSize;
    }

    public ProfileRequest setShoeSize(String shoeSize) {
        this.shoeSize = shoeSize;
        return this;
    }

    public String getTshirtSize() {
        return tshirtSize;
    }

    public ProfileRequest setTshirtSize(String tshirtSize) {
        this.tshirtSize = tshirtSize;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public ProfileRequest setCountry(String country){ this.country = country; return this;}

    public Integer getReferralMemberId() {
        return referralMemberId;
    }

    /**
     * Unlike the other setters this returns void, so it must be called as a separate statement
     * rather than inside a chain.
     */
    public void setReferralMemberId(Integer referralMemberId) {
        this.referralMemberId = referralMemberId;
    }
}
