// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A named field of a data type.
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field("steps");

    private final String mName;

    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
