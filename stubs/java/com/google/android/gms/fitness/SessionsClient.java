// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. Started sessions are kept in memory until they are stopped.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionsClient {
    private final Map<String, Session> mActive = new HashMap<>();

    SessionsClient() {
    }

    public synchronized Task<Void> startSession(Session session) {
        mActive.put(session.getIdentifier(), session);
        return Tasks.forResult(null);
    }

    /** Answers the stopped session, or an empty list when none with that identifier was running. */
    public synchronized Task<List<Session>> stopSession(String identifier) {
        List<Session> stopped = new ArrayList<>();
        Session session = mActive.remove(identifier);
        if (session != null) {
            stopped.add(session);
        }
        return Tasks.forResult(stopped);
    }
}
