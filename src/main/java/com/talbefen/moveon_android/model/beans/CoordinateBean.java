/*
 * Holds a list of latitude/longitude pairs. The setters can be chained, so a bean and each of its
 * items can be built in one expression; no checks or conversions happen.
 */
package com.talbefen.moveon_android.model.beans;

import java.util.List;

public class CoordinateBean {

    private List<CoordinatesItem> location;

    public List<CoordinatesItem> getLocation() {
        return location;
    }

    public CoordinateBean setLocation(List<CoordinatesItem> location) {
        this.location = location;
        return this;
    }

    /**
     * Stores the coordinates in fields named lat and lng but exposes them through
     * latitude/longitude accessors; both default to 0.0 until set.
     */
    public static class CoordinatesItem {
        private double lat;
        private double lng;

        public double getLatitude() {
            return lat;
        }

        public CoordinatesItem setLatitude(double lat) {
            this.lat = lat;
            return this;
        }

        public double getLongitude() {
            return lng;
        }

        public CoordinatesItem setLongitude(double lng) {
            this.lng = lng;
            return this;
        }
    }
}
