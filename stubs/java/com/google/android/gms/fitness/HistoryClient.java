// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. Reads return what the device recorded: nothing here, so empty results.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(new DataReadResponse());
    }

    public Task<DataSet> readDailyTotal(DataType dataType) {
        return Tasks.forResult(new DataSet(dataType));
    }
}
