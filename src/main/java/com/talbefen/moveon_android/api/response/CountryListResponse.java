/*
 * Carries a list of country postage entries, each an id, a country name and an integer fee.
 * isValid reports success only from getCode(), and onError always returns false. Neither method
 * passes the list to any screen, so the caller reads it through getData. The setters return the
 * object itself so calls can be chained.
 */
package com.talbefen.moveon_android.api.response;

import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.api.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CountryListResponse extends BaseResponse {

    private List<CountryPostageItem> data;

    @Override
    public boolean onError(BaseActivity context) {
        return false;
    }

    @Override
    public boolean isValid(BaseActivity context) {

        // Gives the same result as returning getCode() directly; context is not used.
        if (getCode())
            return true;
        return false;
    }

    public List<CountryPostageItem> getData() {
        return data;
    }

    public CountryListResponse setData(List<CountryPostageItem> data) {
        this.data = data;
        return this;
    }

    /**
     * Implementing Serializable lets an entry be written with Java serialization, for example into
     * a Bundle.
     */
    public static class CountryPostageItem implements Serializable {
        private int id;
        private String country;
        private int fee;

        public int getId() {
            return id;
        }

        public CountryPostageItem setId(int id) {
            this.id = id;
            return this;
        }

        public String getCountry() {
            return country;
        }

        public CountryPostageItem setCountry(String country) {
            this.country = country;
            return this;
        }

        public int getFee() {
            return fee;
        }

        public CountryPostageItem setFee(int fee) {
            this.fee = fee;
            return this;
        }
    }
}
