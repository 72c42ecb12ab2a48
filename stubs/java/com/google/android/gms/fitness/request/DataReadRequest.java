// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. Which data to read: the aggregated types, the bucket span and the time
// range.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final List<DataType> mAggregatedTypes = new ArrayList<>();
    private long mBucketMillis;
    private long mStartMillis;
    private long mEndMillis;

    private DataReadRequest() {
    }

    public static class Builder {
        private final DataReadRequest mRequest = new DataReadRequest();

        public Builder aggregate(DataType dataType) {
            mRequest.mAggregatedTypes.add(dataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            mRequest.mBucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mRequest.mStartMillis = unit.toMillis(start);
            mRequest.mEndMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return mRequest;
        }
    }
}
