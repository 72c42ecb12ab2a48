package com.talbefen.moveon_android.model.beans;

import java.util.List;

/**
 * A leaderboard: the member's own place (individual, may be null), every place in rank order
 * (listAll, first entry is rank 1), the event total in km and the participant count. Distances
 * are km, times milliseconds.
 */
public class LeaderBoardBean {

    private IndividualItem individual;
    private List<ListAllItem> listAll;
    private double totalDistanceAchieved;
    private int participantCount;

    public IndividualItem getIndividual() {
        return individual;
    }

    public List<ListAllItem> getListAll() {
        return listAll;
    }

    public double getTotalDistanceAchieved() {
        return totalDistanceAchieved;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    /**
     * One place. category is only null-checked: the own-place card shows when category or name
     * is set.
     */
    public static class IndividualItem {
        private int ranking;
        private String name;
        private String category;
        private double distance;
        private long time;

        public int getRanking() {
            return ranking;
        }

        public String getName() {
            return name;
        }

        public String getCategory() {
            return category;
        }

        public double getDistance() {
            return distance;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * One place in the full list: the same values plus the member's photo.
     */
    public static class ListAllItem extends IndividualItem {
        private String photoURL;

        public String getPhotoURL() {
            return photoURL;
        }
    }
}
