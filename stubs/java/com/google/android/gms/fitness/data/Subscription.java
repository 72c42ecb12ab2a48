// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A data type being recorded.
package com.google.android.gms.fitness.data;

public class Subscription {
    private final DataType mDataType;

    public Subscription(DataType dataType) {
        mDataType = dataType;
    }

    public DataType getDataType() {
        return mDataType;
    }
}
