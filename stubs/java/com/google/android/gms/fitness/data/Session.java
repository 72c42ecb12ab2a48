// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A named span of activity; the stand-in keeps only its identifier.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {
    private String mIdentifier;

    private Session() {
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public static class Builder {
        private final Session mSession = new Session();

        public Builder setName(String name) {
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mSession.mIdentifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setActivity(String activity) {
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            return this;
        }

        public Session build() {
            return mSession;
        }
    }
}
