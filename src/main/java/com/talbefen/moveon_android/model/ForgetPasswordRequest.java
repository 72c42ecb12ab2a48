/*
 * Holds the one email address for a password-reset request; the setter returns this for chaining.
 */
package com.talbefen.moveon_android.model;

public class ForgetPasswordRequest {

    String email;

    public String getEmail() {
        return email;
    }

    public ForgetPasswordRequest setEmail(String email) {
        this.email = email;
        return this;
    }
}
