// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. The data sets of one time span of an aggregated read.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class Bucket {
    private final List<DataSet> mDataSets = new ArrayList<>();

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
