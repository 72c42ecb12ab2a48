package com.talbefen.moveon_android.model;

/**
 * Body of the login call. Email login sets username and password, Facebook login sets
 * facebookId and facebookToken; the fields left null are not sent. deviceId is the push player
 * id, or "Android" when there is none.
 */
public class LoginRequest {

    private String deviceId;
    private String username;
    private String password;
    private String facebookId;
    private String facebookToken;

    public LoginRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public LoginRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public LoginRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public LoginRequest setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public LoginRequest setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
        return this;
    }
}
