// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. The subscriptions are remembered in memory.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscriptions live only in this object's memory, so they are lost with it, unlike Google Fit,
 * which keeps them until unsubscribed.
 */
public class RecordingClient {
    private final Set<DataType> mSubscribed = new LinkedHashSet<>();

    RecordingClient() {
    }

    public synchronized Task<List<Subscription>> listSubscriptions() {
        List<Subscription> subscriptions = new ArrayList<>();
        for (DataType type : mSubscribed) {
            subscriptions.add(new Subscription(type));
        }
        return Tasks.forResult(subscriptions);
    }

    public synchronized Task<Void> subscribe(DataType dataType) {
        mSubscribed.add(dataType);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribe(DataType dataType) {
        mSubscribed.remove(dataType);
        return Tasks.forResult(null);
    }
}
