// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. One recorded reading: its type, time span and field values.
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {
    private final DataType mDataType;
    private final long mStartMillis;
    private final long mEndMillis;
    private final Map<Field, Value> mValues;

    public DataPoint(DataType dataType, long startMillis, long endMillis, Map<Field, Value> values) {
        mDataType = dataType;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mValues = values;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public Value getValue(Field field) {
        return mValues.get(field);
    }
}
