// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. The data points of one type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {
    private final DataType mDataType;
    private final List<DataPoint> mDataPoints = new ArrayList<>();

    public DataSet(DataType dataType) {
        mDataType = dataType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public List<DataPoint> getDataPoints() {
        return mDataPoints;
    }

    public boolean isEmpty() {
        return mDataPoints.isEmpty();
    }
}
