// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. One field's value in a data point.
package com.google.android.gms.fitness.data;

public class Value {
    private final int mValue;

    public Value(int value) {
        mValue = value;
    }

    public int asInt() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
