package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * One physical event in the event list (and, read by the upcoming-events screen, one upcoming
 * event). Dates are epoch milliseconds; distance is the km options as a JSON array of whole
 * numbers such as [5, 10, 21]. The upcoming-events call is also read as WorkoutV2Bean, which
 * takes its single distance from "eventDistance", so both parse. Serializable because it opens
 * the details screen as the "Object" extra.
 */
public class WorkoutEventBean implements Serializable {

    private int id;
    private String name;
    private String venue;
    private String photoURL;
    private long eventstartDate;
    private long eventendDate;
    private int[] distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVenue() {
        return venue;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public long getEventstartDate() {
        return eventstartDate;
    }

    public long getEventendDate() {
        return eventendDate;
    }

    public int[] getDistance() {
        return distance;
    }
}
