/*
 * Read-only holder for an array of name/code entries. Nothing here sets them, so other code must
 * write the package-private fields directly.
 */
package com.talbefen.moveon_android.model.beans;

public class CountryBean {
    CountryEntity[] countries;

    public CountryEntity[] getCountryEntity() {
        return countries;
    }

    public class CountryEntity {
        String name, code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }
    }
}
