package com.talbefen.moveon_android.model.beans;

import com.talbefen.moveon_android.model.SubmitWorkoutRequest;

import java.util.List;

/**
 * One recorded workout as the history returns it: the submitted workout's keys (category,
 * startDate, endDate, distance, duration, averageSpeed, calories, location, competitionId) plus
 * photoUrl, the photo addresses of a manual submission. location is the route as JSON text.
 */
public class WorkoutHistoryBean extends SubmitWorkoutRequest {

    private List<String> photoUrl;

    public List<String> getPhotoUrl() {
        return photoUrl;
    }
}
