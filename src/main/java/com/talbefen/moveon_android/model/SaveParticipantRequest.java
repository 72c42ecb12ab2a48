/*
 * Wraps one competition id; the chaining setter returns this.
 */
package com.talbefen.moveon_android.model;

public class SaveParticipantRequest {

    /**
     * Package-private field, and 0 until set.
     */
    int competitionId;

    public int getCompetitionId() {
        return competitionId;
    }

    public SaveParticipantRequest setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
        return this;
    }

}
