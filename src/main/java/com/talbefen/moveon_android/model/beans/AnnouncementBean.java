package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One announcement; createdDate is epoch milliseconds. Serializable because the list opens the
 * details screen with it as the "Object" extra.
 */
public class AnnouncementBean implements Serializable {

    private String title;
    private String content;
    private long createdDate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedDate() {
        return createdDate;
    }
}
