package com.talbefen.moveon_android.model.beans;

/**
 * The login result. JSON keys: profileComplete (boolean, false sends the member to the profile
 * form), profilePicURL, and profilePicFBURL, used when profilePicURL is null.
 */
public class LoginBean {

    private boolean profileComplete;
    private String profilePicURL;
    private String profilePicFBURL;

    public boolean isProfileComplete() {
        return profileComplete;
    }

    public String getProfilePicURL() {
        return profilePicURL;
    }

    public String getProfilePicFBURL() {
        return profilePicFBURL;
    }
}
