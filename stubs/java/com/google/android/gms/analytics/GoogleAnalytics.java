// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics): the only version
// a registry here serves whole, 8.4.0, does not run with the play-services-basement the app needs
// (NoSuchMethodError), and the later ones lack their -impl modules. It sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** configResId names the tracker's xml settings, which this stand-in does not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
