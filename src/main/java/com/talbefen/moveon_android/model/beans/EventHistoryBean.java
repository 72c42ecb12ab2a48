package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One virtual run the member joined. Dates are epoch milliseconds; progress (km done) and
 * distance (the member's own km) are shown with one decimal. submissionList holds the team's
 * submissions and must not be null. Serializable because it travels in extras and in FilterBean.
 */
public class EventHistoryBean implements Serializable {

    private int virtualRunId;
    private String name;
    private String categoryName;
    private String photoUrl;
    private String type;
    private long startDate;
    private long endDate;
    private double progress;
    private double distance;
    private List<TeamSubmissionHistory> submissionList;

    public int getVirtualRunId() {
        return virtualRunId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getType() {
        return type;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public double getProgress() {
        return progress;
    }

    public double getDistance() {
        return distance;
    }

    public List<TeamSubmissionHistory> getSubmissionList() {
        return submissionList;
    }
}
