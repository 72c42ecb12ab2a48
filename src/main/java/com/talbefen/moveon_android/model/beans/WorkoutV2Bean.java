package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One upcoming event of the member on the workout screen. Dates are epoch milliseconds, t_and_c
 * is HTML, eventType is "VIRTUALRUN", "COMPETITION" or another kind (not null) and type is
 * "running" or "cycling". The distance (km) is read from "eventDistance" because the same reply
 * is also read as WorkoutEventBean, whose "distance" is an array. Serializable because it rides
 * in the slider's Bundle.
 */
public class WorkoutV2Bean implements Serializable {

    private int id;
    private String name;
    private String photoURL;
    private String t_and_c;
    private long eventstartDate;
    private long eventendDate;
    private double eventDistance;
    private String eventType;
    private String type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getT_and_c() {
        return t_and_c;
    }

    public long getEventstartDate() {
        return eventstartDate;
    }

    public long getEventendDate() {
        return eventendDate;
    }

    public double getDistance() {
        return eventDistance;
    }

    public String getEventType() {
        return eventType;
    }

    public String getType() {
        return type;
    }
}
