package com.talbefen.moveon_android.model;

import java.io.Serializable;

/**
 * A finished workout as shown and shared: the step count read from the fitness history (0 when
 * none was read) and the already formatted duration, average speed and distance texts. Never
 * JSON; Serializable because it travels as the "workoutData" extra.
 */
public class WorkoutData implements Serializable {

    private int steps;
    private String workoutDuration;
    private String averageSpeed;
    private String distance;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public String getWorkoutDuration() {
        return workoutDuration;
    }

    public void setWorkoutDuration(String workoutDuration) {
        this.workoutDuration = workoutDuration;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
