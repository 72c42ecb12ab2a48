// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A named span of activity.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
    private String mName;
    private String mIdentifier;
    private String mDescription;
    private String mActivity;
    private long mStartMillis;

    private Session() {
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public static class Builder {
        private final Session mSession = new Session();

        public Builder setName(String name) {
            mSession.mName = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mSession.mIdentifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            mSession.mDescription = description;
            return this;
        }

        public Builder setActivity(String activity) {
            mSession.mActivity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            mSession.mStartMillis = unit.toMillis(time);
            return this;
        }

        public Session build() {
            return mSession;
        }
    }
}
