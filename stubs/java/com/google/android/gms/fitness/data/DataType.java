// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A kind of fitness data and its fields.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public class DataType {
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", null, Field.FIELD_STEPS);
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", AGGREGATE_STEP_COUNT_DELTA, Field.FIELD_STEPS);

    private final String mName;
    private final DataType mAggregateType;
    private final List<Field> mFields;

    private DataType(String name, DataType aggregateType, Field... fields) {
        mName = name;
        mAggregateType = aggregateType;
        mFields = Arrays.asList(fields);
    }

    /** The type its data is summed into, or null when it is itself an aggregate. */
    public DataType getAggregateType() {
        return mAggregateType;
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }
}
