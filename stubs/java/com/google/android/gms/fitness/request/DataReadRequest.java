// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. Which data to read; HistoryClient answers every read with nothing, so the
// stand-in keeps none of it.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private DataReadRequest() {
    }

    public static class Builder {

        public Builder aggregate(DataType dataType) {
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest();
        }
    }
}
