/*
 * Read-only record of a name, a distance and a submission time; with no setters, the private
 * fields stay null or 0 unless filled by reflection or deserialization.
 */
package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

public class TeamSubmissionHistory implements Serializable {
    private String name;
    private double distance;
    private long submissionDate;

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }

    public long getSubmissionDate() {
        return submissionDate;
    }

}
