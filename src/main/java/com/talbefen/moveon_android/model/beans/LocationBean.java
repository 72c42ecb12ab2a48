/*
 * Collects a tracked run: an ordered list of location points, distance totals, two boolean flags,
 * a result code and an attached SubmitVirtualRunRequest. Most setters return this so a bean can be
 * assembled in one chain; setResultCode is the void exception. The point list is never handed out
 * as null, because it starts as an empty ArrayList and getData replaces a null with a fresh one.
 * LocationItem holds one sampled point with its position, distance, speed, accuracy, time and a
 * validity flag.
 */
package com.talbefen.moveon_android.model.beans;

import com.talbefen.moveon_android.model.SubmitVirtualRunRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationBean implements Serializable{

    List<LocationItem> data = new ArrayList<>();
    double totalDistance;
    double totalReferenceDistance;
    /**
     * Both flags default to false; nothing here derives them from the points, so callers must
     * compute and set them.
     */
    boolean isTeleportation, isOverSpeed;
    SubmitVirtualRunRequest submitRequest;
    int resultCode;

    /**
     * Builds a separate bean and ignores this instance's state; the local list shadows the field.
     * The new bean holds qty copies of one fixed sample point. For qty 3 the result holds three
     * identical valid items; for qty 0 or a negative qty the loop never runs and the list is
     * empty.
     */
    public LocationBean create(int qty) {
        LocationBean bean = new LocationBean();
        List<LocationItem> data = new ArrayList<>();
        for (int i = 0; i < qty; i++) {
            LocationBean.LocationItem item = new LocationBean.LocationItem()
                    .setLatitude(3.142)
                    .setLongitude(101.123)
                    .setDistance(1.5)
                    .setSpeed(20)
                    .setAccuracy(10)
                    .setTime(1000L)
                    .setValidPoint(true);
            data.add(item);
        }
        bean.setData(data);
        return bean;
    }

    public List<LocationItem> getData() {
        // Repairs the list after setData(null). The returned list is the live field, so adding to
        // it changes this bean.
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public LocationBean setData(List<LocationItem> data) {
        this.data = data;
        return this;
    }

    public SubmitVirtualRunRequest getSubmitRequest() {
        return submitRequest;
    }

    public LocationBean setSubmitRequest(SubmitVirtualRunRequest submitRequest) {
        this.submitRequest = submitRequest;
        return this;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public LocationBean setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
        return this;
    }

    public double getTotalReferenceDistance() {
        return totalReferenceDistance;
    }

    public LocationBean setTotalReferenceDistance(double totalReferenceDistance) {
        this.totalReferenceDistance = totalReferenceDistance;
        return this;
    }

    public boolean isOverSpeed() {
        return isOverSpeed;
    }

    public LocationBean setOverSpeed(boolean overSpeed) {
        isOverSpeed = overSpeed;
        return this;
    }

    public boolean isTeleportation() {
        return isTeleportation;
    }

    public LocationBean setTeleportation(boolean teleportation) {
        isTeleportation = teleportation;
        return this;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public static class LocationItem implements Serializable {
        /**
         * All point values default to 0 and are stored without range checks; isValidPoint defaults
         * to false, so a point built without setValidPoint(true) reports false.
         */
        double latitude, longitude, distance, speed, accuracy;
        long time;
        boolean isValidPoint;

        public double getLatitude() {
            return latitude;
        }

        public LocationItem setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public double getLongitude() {
            return longitude;
        }

        public LocationItem setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public double getDistance() {
            return distance;
        }

        public LocationItem setDistance(double distance) {
            this.distance = distance;
            return this;
        }

        public double getSpeed() {
            return speed;
        }

        public LocationItem setSpeed(double speed) {
            this.speed = speed;
            return this;
        }

        public double getAccuracy() {
            return accuracy;
        }

        public LocationItem setAccuracy(double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public long getTime() {
            return time;
        }

        public LocationItem setTime(long time) {
            this.time = time;
            return this;
        }

        public boolean isValidPoint() {
            return isValidPoint;
        }

        public LocationItem setValidPoint(boolean validPoint) {
            isValidPoint = validPoint;
            return this;
        }
    }
}
