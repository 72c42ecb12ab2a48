// Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which no registry here
// serves in any version. A plain device data store: subscriptions are remembered in memory,
// sessions start and stop, reads return what was recorded (nothing here), all through the served
// Task API.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    private static final RecordingClient RECORDING = new RecordingClient();
    private static final HistoryClient HISTORY = new HistoryClient();
    private static final SessionsClient SESSIONS = new SessionsClient();

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return RECORDING;
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return HISTORY;
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return SESSIONS;
    }
}
