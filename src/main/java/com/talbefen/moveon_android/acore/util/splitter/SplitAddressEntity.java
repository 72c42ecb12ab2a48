/*
 * Holds the pieces of one postal address as produced by USplitter.splitAddress: the street part,
 * postcode, city, state and nationality, each a plain string with a getter. Every setter returns
 * the same instance, so a result can be built in one chained expression. Any field that is never
 * set reads as null.
 */
package com.talbefen.moveon_android.acore.util.splitter;

public class SplitAddressEntity {
    private String address;
    private String postcode;
    private String city;
    private String state;
    private String nationality;

    public String getAddress() {
        return address;
    }

    public SplitAddressEntity setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPostcode() {
        return postcode;
    }

    public SplitAddressEntity setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public String getCity() {
        return city;
    }

    public SplitAddressEntity setCity(String city) {
        this.city = city;
        return this;
    }

    public String getState() {
        return state;
    }

    public SplitAddressEntity setState(String state) {
        this.state = state;
        return this;
    }

    public String getNationality() {
        return nationality;
    }

    public SplitAddressEntity setNationality(String nationality) {
        this.nationality = nationality;
        return this;
    }
}
