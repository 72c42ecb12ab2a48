/*
 * Represents one row of a list that mixes header rows with event rows, told apart by type. The
 * two-argument constructor makes a HEADER row whose id and name live only in a key/value pair. The
 * full constructor fills the event fields and leaves that pair null, so getHeader() returns null
 * for event rows.
 */
package com.talbefen.moveon_android.model.beans;

import android.util.Pair;

import java.io.Serializable;
import java.util.AbstractMap;

public class EventCompatBean implements Serializable {

    /**
     * HEADER is 0 and the event kinds are 1000, 2000 and 3000; the full constructor stores
     * whatever int it is given without checking it against these.
     */
    public static final int HEADER = 0;
    public static final int EVENT_VIRTUAL_RUN = 1000;
    public static final int EVENT_VIRTUAL_RACE = 2000;
    public static final int EVENT_WORKOUT = 3000;

    AbstractMap.SimpleEntry<Integer, String> mPair;
    int type;
    int id;
    String name, venue;
    long startAt, endAt;
    private int[] distance;
    Object object;

    public EventCompatBean(int id,
                           String name,
                           int[] distance,
                           long startAt,
                           long endAt,
                           String venue, int type) {
        this.distance = distance;
        this.id = id;
        this.name = name;
        this.startAt = startAt;
        this.endAt = endAt;
        this.venue = venue;
        this.type = type;
    }

    /**
     * Header rows keep their id and name only in mPair, so getId() returns 0 and getName() returns
     * null for them.
     */
    public EventCompatBean(int id, String name) {
        mPair = new AbstractMap.SimpleEntry<>(id, name);
        type = HEADER;
    }

    public EventCompatBean setObject(Object object) {
        this.object = object;
        return this;
    }

    /**
     * Unchecked cast: a wrong T raises ClassCastException where the result is assigned, not inside
     * this method.
     */
    public <T> T getObject() {
        return (T) object;
    }

    public Pair getHeader() {
        return mPair != null ? Pair.create(mPair.getKey(), mPair.getValue()) : null;
    }

    public int getType() {
        return type;
    }

    public int[] getDistance() {
        return distance;
    }

    public void setDistance(int distance[]) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
}
