// Stand-in for Google Analytics v4 (com.google.android.gms:play-services-analytics), whose served
// 8.4.0 does not run here (see GoogleAnalytics). It sends nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }
}
