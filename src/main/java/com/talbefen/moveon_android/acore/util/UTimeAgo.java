/*
 * Turns a Date into a short relative phrase by comparing it with the current clock. Without a
 * Context it returns fixed English text. With a Context it uses string resources, shows the clock
 * time for same-day ranges and adds week ranges. Older dates fall back to dd/MM/yyyy in the
 * default locale and time zone.
 */
package com.talbefen.moveon_android.acore.util;

import android.content.Context;

import com.talbefen.moveon_android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UTimeAgo {

    /**
     * All spans fit in an int; a week is 604,800,000 ms.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEKS_MILLIS = 7 * DAY_MILLIS;

    public static String beautify(Date date) {
        return beautify(date, null);
    }

    public static String beautify(Date date, Context context) {
        SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat formatTime = new SimpleDateFormat("h:mm aa");
        Date today = new Date(System.currentTimeMillis());

        // in milliseconds
        final long diff = today.getTime() - date.getTime();

        // A date in the future gives a negative difference, so it reads as just now in both
        // branches.
        if (null == context) {
            if (diff < MINUTE_MILLIS) {
                return "just now";
            } else if (diff < 2 * MINUTE_MILLIS) {
                return "a min ago";
            } else if (diff < 50 * MINUTE_MILLIS) {
                return diff / MINUTE_MILLIS + " mins ago";
            } else if (diff < 90 * MINUTE_MILLIS) {
                return "a hour ago";
            } else if (diff < 24 * HOUR_MILLIS) {
                // Integer division runs before Math.round, so 5 h 59 min shows as "5 hours ago".
                return Math.round(diff / HOUR_MILLIS) + " hours ago";
            } else if (diff < 48 * HOUR_MILLIS) {
                return "yesterday";
            } else if (diff < 7 * DAY_MILLIS) {
                return diff / DAY_MILLIS + " days ago";
            } else {
                return formatDate.format(date);
            }
        } else {
            if (diff < MINUTE_MILLIS) {
                return context.getResources().getString(R.string.just_now);
            } else if (diff < 2 * MINUTE_MILLIS) {
                return context.getResources().getString(R.string.a_min_ago);
            } else if (diff < 50 * MINUTE_MILLIS) {
                return diff / MINUTE_MILLIS + context.getString(R.string.mins_ago);
            } else if (diff < 90 * MINUTE_MILLIS) {
                return context.getString(R.string.a_hour_ago);
            } else if (diff < 24 * HOUR_MILLIS) {
                // Between 90 minutes and 24 hours, the clock time is shown instead, for example
                // "3:05 PM".
                return formatTime.format(date);
            } else if (diff < 48 * HOUR_MILLIS) {
                return context.getString(R.string.yesterday);
            } else if (diff < 7 * DAY_MILLIS) {
                return diff / DAY_MILLIS + context.getString(R.string.days_ago);
            } else if (diff < 2 * WEEKS_MILLIS) {
                // From 7 to 13 days, the division gives 1, paired with the singular resource.
                return diff / WEEKS_MILLIS + context.getString(R.string.week_ago);
            } else if (diff < 3.5 * WEEKS_MILLIS) {
                // From 14 days up to 24.5 days (3.5 weeks), the count is 2 or 3, paired with the
                // plural resource.
                return diff / WEEKS_MILLIS + context.getString(R.string.weeks_ago);
            } else {
                return formatDate.format(date);
            }
        }

    }
}
