/*
 * Describes one finished run to submit: category, start and end times, distance, duration, average
 * speed, an optional route and calorie count, linked virtual-run ids, an optional competition id,
 * a manual-submission flag and attached photos. Every setter returns this for chaining. PhotoItem
 * holds each photo's content as text along with its file name and content type. Both classes
 * implement Serializable.
 */
package com.talbefen.moveon_android.model;

import java.io.Serializable;
import java.util.List;

public class SubmitVirtualRunRequest implements Serializable {
    private String category;
    /**
     * Start and end are primitive longs that default to 0. Nothing checks that the end comes after
     * the start.
     */
    private long startDate;
    private long endDate;
    private double distance;
    /**
     * Duration is stored as given. It is not derived from endDate minus startDate.
     */
    private long duration;
    /**
     * Also stored as given. No check ties it to distance divided by duration.
     */
    private double averageSpeed;
    private String route;
    /**
     * Calories is a boxed Integer, so it may be null, which a primitive int field could not be.
     */
    private Integer calories;
    /**
     * Null until set. The setter keeps the caller's list reference rather than a copy.
     */
    private List<Integer> virtualRunIds;
    private Integer competitionId;
    /**
     * Package-private boxed Boolean, read and written through getManualSubmission and
     * setManualSubmission. It is null when unset, so unboxing it into a boolean throws
     * NullPointerException.
     */
    Boolean isManualSubmission;
    /**
     * Package-private like isManualSubmission. It is null until setPhotos is called.
     */
    List<PhotoItem> photos;

    public String getCategory() {
        return category;
    }

    public SubmitVirtualRunRequest setCategory(String category) {
        this.category = category;
        return this;
    }

    public long getStartDate() {
        return startDate;
    }

    public SubmitVirtualRunRequest setStartDate(long startDate) {
        this.startDate = startDate;
        return this;
    }

    public long getEndDate() {
        return endDate;
    }

    public SubmitVirtualRunRequest setEndDate(long endDate) {
        this.endDate = endDate;
        return this;
    }

    public double getDistance() {
        return distance;
    }

    public SubmitVirtualRunRequest setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public SubmitVirtualRunRequest setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public SubmitVirtualRunRequest setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
        return this;
    }

    public Integer getCalories() {
        return calories;
    }

    public SubmitVirtualRunRequest setCalories(Integer calories) {
        this.calories = calories;
        return this;
    }

    public String getRoute() {
        return route;
    }

    public SubmitVirtualRunRequest setRoute(String route) {
        this.route = route;
        return this;
    }

    public List<Integer> getVirtualRunIds() {
        return virtualRunIds;
    }

    /**
     * Keeps the list passed in, so later changes to it by the caller show through here.
     */
    public SubmitVirtualRunRequest setVirtualRunIds(List<Integer> virtualRunIds) {
        this.virtualRunIds = virtualRunIds;
        return this;
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    public SubmitVirtualRunRequest setCompetitionId(Integer competitionId) {
        this.competitionId = competitionId;
        return this;
    }

    public Boolean getManualSubmission() {
        return isManualSubmission;
    }

    public SubmitVirtualRunRequest setManualSubmission(Boolean manualSubmission) {
        isManualSubmission = manualSubmission;
        return this;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public SubmitVirtualRunRequest setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        return this;
    }


    /**
     * Each photo is three strings, with the file content as base64 text. Its setters return
     * PhotoItem, so one photo can be built in a chain and added to the list given to setPhotos.
     */
    public static class PhotoItem implements Serializable {
        String base64EncodedFile;
        String fileName;
        String contentType;

        public String getBase64EncodedFile() {
            return base64EncodedFile;
        }

        public PhotoItem setBase64EncodedFile(String base64EncodedFile) {
            this.base64EncodedFile = base64EncodedFile;
            return this;
        }

        public String getFileName() {
            return fileName;
        }

        public PhotoItem setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public String getContentType() {
            return contentType;
        }

        public PhotoItem setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }
    }
}
