/*
 * Describes one workout to submit: category, start and end times, distance, duration, average
 * speed, calories, a location string and an optional competition id. Setters return this for
 * chaining. It implements Serializable.
 */
package com.talbefen.moveon_android.model;

import java.io.Serializable;

public class SubmitWorkoutRequest implements Serializable {
    private String category;
    /**
     * The start and end times are boxed Longs and stay null until set. Assigning the result of
     * getStartDate or getEndDate to a long while it is null throws NullPointerException.
     */
    private Long startDate;
    private Long endDate;
    private double distance;
    /**
     * Duration is a primitive long stored as given, not computed from the two dates.
     */
    private long duration;
    private double averageSpeed;
    /**
     * A primitive int here, so unset calories read as 0, whereas SubmitVirtualRunRequest uses a
     * nullable Integer.
     */
    private int calories;
    private String location;
    /**
     * Nullable, so a workout can be left without a competition.
     */
    private Integer competitionId;

    public String getCategory() {
        return category;
    }

    public SubmitWorkoutRequest setCategory(String category) {
        this.category = category;
        return this;
    }

    public Long getStartDate() {
        return startDate;
    }

    /**
     * Accepts null, which clears the stored start time.
     */
    public SubmitWorkoutRequest setStartDate(Long startDate) {
        this.startDate = startDate;
        return this;
    }

    public Long getEndDate() {
        return endDate;
    }

    public SubmitWorkoutRequest setEndDate(Long endDate) {
        this.endDate = endDate;
        return this;
    }

    public double getDistance() {
        return distance;
    }

    public SubmitWorkoutRequest setDistance(double distance) {
        this.distance = distance;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public SubmitWorkoutRequest setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public SubmitWorkoutRequest setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
        return this;
    }

    public int getCalories() {
        return calories;
    }

    public SubmitWorkoutRequest setCalories(int calories) {
        this.calories = calories;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public SubmitWorkoutRequest setLocation(String location) {
        this.location = location;
        return this;
    }

    public Integer getCompetitionId() {
        return competitionId;
    }

    public SubmitWorkoutRequest setCompetitionId(Integer competitionId) {
        this.competitionId = competitionId;
        return this;
    }
}
