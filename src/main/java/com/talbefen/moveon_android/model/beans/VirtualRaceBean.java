package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One competition (virtual race). Times are epoch milliseconds, distance is km,
 * registrationPrice is cents, registrationStatus is "FAILED", "PENDING" or "SUCCESS" (not null)
 * and t_and_c is HTML. Serializable because list rows and VirtualRaceResp hold it.
 */
public class VirtualRaceBean implements Serializable {

    private int id;
    private String name;
    private long startTime;
    private long endTime;
    private long registrationStart;
    private long registrationEnd;
    private double distance;
    private String registrationStatus;
    private double registrationPrice;
    private String t_and_c;
    private String photo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRegistrationStart() {
        return registrationStart;
    }

    public long getRegistrationEnd() {
        return registrationEnd;
    }

    public double getDistance() {
        return distance;
    }

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public double getRegistrationPrice() {
        return registrationPrice;
    }

    public String getT_and_c() {
        return t_and_c;
    }

    public String getPhoto() {
        return photo;
    }
}
