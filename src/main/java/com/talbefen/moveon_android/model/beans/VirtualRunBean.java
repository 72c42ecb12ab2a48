package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One virtual run. Dates are epoch milliseconds, type is "RUNNING" or "CYCLING" (not null), and
 * distance is the km options the run offers, as a JSON array of whole numbers such as [5, 10].
 * Serializable because it opens the details screen as the "Object" extra.
 */
public class VirtualRunBean implements Serializable {

    private int id;
    private String name;
    private String photoURL;
    private String type;
    private long startDate;
    private long endDate;
    private long registrationStartDate;
    private long registrationEndDate;
    private int[] distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoURL() {
        return photoURL;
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

    public long getRegistrationStartDate() {
        return registrationStartDate;
    }

    public long getRegistrationEndDate() {
        return registrationEndDate;
    }

    public int[] getDistance() {
        return distance;
    }

    /**
     * Answers km when the run offers that distance, and -1 when it does not (or offers none).
     */
    public int getDistance(int km) {
        if (distance != null) {
            for (int d : distance) {
                if (d == km) {
                    return km;
                }
            }
        }
        return -1;
    }
}
