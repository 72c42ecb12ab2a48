package com.talbefen.moveon_android.model.beans;

/**
 * A competition in the leaderboard list: the competition's own keys (id, name, startTime,
 * endTime, distance, ...) with its picture under photoURL.
 */
public class LeaderBoardCompetitionBean extends VirtualRaceBean {

    private String photoURL;

    public String getPhotoURL() {
        return photoURL;
    }
}
