/*
 * Pairs a user id with a profile image held as a string and a type string describing it. Setters
 * chain by returning this.
 */
package com.talbefen.moveon_android.model;

public class ProfilePictureRequest {

    private int userId;
    private String userImgType;
    /**
     * Stored exactly as given. Nothing here checks that the type matches the content.
     */
    private String userImgString;

    public int getUserId() {
        return userId;
    }

    public ProfilePictureRequest setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public String getUserImgType() {
        return userImgType;
    }

    public ProfilePictureRequest setUserImgType(String userImgType) {
        this.userImgType = userImgType;
        return this;
    }

    public String getUserImgString() {
        return userImgString;
    }

    public ProfilePictureRequest setUserImgString(String userImgString) {
        this.userImgString = userImgString;
        return this;
    }
}
