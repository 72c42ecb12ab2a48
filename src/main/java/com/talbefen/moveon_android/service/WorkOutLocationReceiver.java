/*
 * Turns location fixes delivered by broadcast into track points of the current workout held by
 * WorkoutManager. Each fix with accuracy of 30 m or better is measured against the last stored
 * point of the shared LocationBean, or against itself when none is stored yet. A new LocationItem
 * with distance, speed, position and time is then appended. The bean's total distance and total
 * reference distance grow by the same amount. Over-speed state on the bean skips measuring, and a
 * jump of 5,000 m or more counts as zero; both cases mark the point invalid. Any exception is
 * logged and reported to Crashlytics.
 */
package com.talbefen.moveon_android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.model.beans.LocationBean;

public class WorkOutLocationReceiver extends BroadcastReceiver {
    /**
     * Action name offered to senders; onReceive does not check the action and reads only the
     * "location" extra.
     */
    public static final String ACTION_PROCESS_UPDATES =
            "MOVEONUPDATES";
    /**
     * Meters. A fix 5,000 m or more from the previous point is stored as an invalid point, leaving
     * the totals unchanged.
     */
    public static final double TELEPORTATION_DISTANCE_THRESHOLD = 5000.0;
    private SharedPreferences mSharedPreferences;
    Location mLastLocation = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if ((intent != null)) {
            Location location = intent.getParcelableExtra("location");
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            if (location != null) {
                Log.e("Location", "Received");

                try {
                    // Seeds the reference with the new fix itself. If the bean already holds
                    // points this is replaced just below; if it holds none, the first accepted fix
                    // is measured against itself, giving distance 0 and speed 0.
                    if (location.getAccuracy() <= 30) {
                        mLastLocation = location;
                    }

                    LocationBean locationBean = WorkoutManager.get().getLocationBean();

                    // The last appended item, valid or not, becomes the reference, so distances
                    // chain from the stored track rather than from anything kept in this receiver
                    // between broadcasts.
                    if (locationBean.getData().size() > 0) {
                        LocationBean.LocationItem locationItem = locationBean.getData().get(locationBean.getData().size() - 1);

                        Location locGps = new Location("");
                        locGps.setLatitude(locationItem.getLatitude());
                        locGps.setLongitude(locationItem.getLongitude());
                        locGps.setTime(locationItem.getTime());
                        mLastLocation = locGps;
                    }

                        Log.e("Location", "Lat: " + location.getLatitude() + "\nLong: " + location.getLongitude());
                        Log.e("Location", "Accuracy: " + location.getAccuracy());
                        // Fixes less accurate than 30 m are dropped: nothing is appended and both
                        // totals stay as they are.
                        if (location.getAccuracy() <= 30) {
                            if (mLastLocation != null) {
                                // A stored point at exactly 0,0 is treated as unset, so the fix is
                                // only copied into the reference and no item is appended.
                                if (mLastLocation.getLatitude() == 0 && mLastLocation.getLongitude() == 0) {
                                    mLastLocation.set(location);
                                } else {
                                    LocationBean.LocationItem locationData = new LocationBean.LocationItem();
                                    double totalDistance = 0;
                                    double overAllTotalDistance = 0;
                                    double speed = 0;
                                    double distance = 0;
                                    // Cleared before each fix so that only a jump found in this
                                    // call marks the new item invalid.
                                    WorkoutManager.get().getLocationBean().setTeleportation(false);
                                    // While the bean reports over-speed, distance and speed stay 0
                                    // and the totals are not touched, but the item is still stored
                                    // as invalid and becomes the end of the track.
                                    if (!locationBean.isOverSpeed()) {
                                        distance = getDistance(location.getLatitude(), location.getLongitude(),
                                                mLastLocation.getLatitude(), mLastLocation.getLongitude());
                                        if (distance >= TELEPORTATION_DISTANCE_THRESHOLD) {
                                            Log.e("Debug", "Teleport");
                                            // The teleported fix adds nothing and is stored as an
                                            // invalid point, so later fixes are measured from it.
                                            locationBean.setTeleportation(true);
                                            distance = 0;
                                        }
                                        // Example: totals of 1,200 m and 1,500 m with a 40 m step
                                        // become 1,240 m and 1,540 m; a teleport adds 0 to both.
                                        totalDistance = locationBean.getTotalDistance() + distance;
                                        overAllTotalDistance = locationBean.getTotalReferenceDistance() + distance;
                                        // getTime truncates to whole seconds, so two fixes 2,900
                                        // ms apart with 10 m between them give 2 s and 5 m/s.
                                        double time = getTime(location, mLastLocation);
                                        speed = getSpeed(distance, time);
                                        locationData.setSpeed(speed);
                                        locationData.setDistance(distance);
                                        WorkoutManager.get().getLocationBean().setTotalDistance(totalDistance).setTotalReferenceDistance(overAllTotalDistance);
                                    }

                                    locationData.setLatitude(location.getLatitude());
                                    locationData.setLongitude(location.getLongitude());
                                    locationData.setTime(location.getTime());
                                    locationData.setAccuracy(location.getAccuracy());
                                    locationData.setValidPoint(!locationBean.isOverSpeed());

                                    // Checked after validity is set from over-speed, so a teleport
                                    // forces the item invalid either way.
                                    if (WorkoutManager.get().getLocationBean().isTeleportation()) {
                                        locationData.setValidPoint(false);
                                    }
                                    WorkoutManager.get().getLocationBean().getData().add(locationData);

                                    Log.e("Location", "Ref Dis " + overAllTotalDistance);
                                    Log.e("Location", "Speed: " + speed);
                                    Log.e("Location", "Total: " + totalDistance);

                                    mLastLocation.set(location);
                                }
                            }
                        }

                } catch (Exception e) {
                    // Any failure is printed and sent to Crashlytics, and this broadcast ends
                    // without appending anything further.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);

                }
            }
        }
    }

    /**
     * Distance in meters via Location.distanceTo on two provider-less Location objects holding
     * only latitude and longitude.
     */
    private double getDistance(double lat, double longi, double lat2, double longi2) {
        Location startPoint = new Location("Startpoint");
        startPoint.setLatitude(lat);
        startPoint.setLongitude(longi);

        Location endPoint = new Location("Endpoint");
        endPoint.setLatitude(lat2);
        endPoint.setLongitude(longi2);

        double distance = startPoint.distanceTo(endPoint);
        return distance;
    }

    private double getTime(Location newLocation, Location oldLocation) {
        // Both times are milliseconds; the long division drops the remainder before widening to
        // double, so 999 ms becomes 0 s.
        return (newLocation.getTime() - oldLocation.getTime()) / 1000;
    }

    private double getSpeed(double distanceMeters, double timeSeconds) {

        // Zero time, which covers fixes under 1 s apart, or zero distance yields 0 instead of
        // dividing.
        if(distanceMeters == 0 || timeSeconds == 0){
            return 0;
        }
        return (distanceMeters / timeSeconds);
    }


}
