/*
 * Started service that asks LocationManager for network and GPS fixes and turns them into track
 * points of the workout held by WorkoutManager. Both listeners share one reference fix,
 * mLastLocation, which begins at 0,0, so the first accepted fix only seeds it. Each later fix with
 * accuracy of 30 m or better is measured against that reference and appended as a LocationItem.
 * Its distance is added to the LocationBean's total distance and total reference distance, and the
 * fix then becomes the new reference. Updates are registered in onCreate and removed in onDestroy.
 */
package com.talbefen.moveon_android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.model.beans.LocationBean;

public class WorkOutLocationService extends Service {

    private LocationManager mLocationManager;
    /**
     * Ten seconds in milliseconds; isBetterLocation accepts a more accurate fix that is older than
     * the current one by less than this.
     */
    private static final int TIME_DIFFERENCE_THRESHOLD = 10 * 1000;//10 Sec
    /**
     * Minimum time between updates passed to requestLocationUpdates; fixes can therefore arrive
     * under 1 s apart, which getSpeed turns into speed 0.
     */
    public static final int MIN_TIME_UPDATE_INTERVAL = 500; //500 Milliseconds
    /**
     * Minimum movement in meters before a provider reports again.
     */
    private static final float MIN_DISTANCE_UPDATE_INTERVAL = 10.0f; //10 Meters
    private SharedPreferences mSharedPreferences;
    /**
     * The previous fix, shared by both listeners, so a move reported by GPS and by network is
     * measured once.
     */
    Location mLastLocation;
    /**
     * Index 0 is GPS and 1 is network; onCreate relies on these positions. Both listeners measure
     * from the shared previous fix and add to the same totals.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each provider is requested in its own try, so a missing permission or absent provider on
        // one still lets the other register; failures are only logged.
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, MIN_TIME_UPDATE_INTERVAL,
                    MIN_DISTANCE_UPDATE_INTERVAL,
                    mLocationListeners[1]);
        } catch (SecurityException e) {
            Log.e("Debug", "fail to request location update, ignore", e);
        } catch (IllegalArgumentException e) {
            Log.e("Debug", "network provider does not exist, " + e.getMessage());
        }
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    MIN_TIME_UPDATE_INTERVAL, MIN_DISTANCE_UPDATE_INTERVAL,
                    mLocationListeners[0]);
        } catch (SecurityException ex) {
            Log.e("Debug", "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.e("Debug", "gps provider does not exist " + ex.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is removed in its own try, so one failing removal does not stop the other
        // from being removed.
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.e("Debug", "fail to remove location listeners, ignore", ex);
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    /**
     * Distance in meters via Location.distanceTo; this is the overload onLocationChanged uses.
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

    /**
     * Haversine distance on a sphere of radius 6,371,000 m, rounded to whole meters; a latitude
     * change of 0.001 degrees at the same longitude gives about 111 m.
     */
    private double getDistance(Location newLocation, Location oldLocation) {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(newLocation.getLatitude() - oldLocation.getLatitude());
        double dLng = Math.toRadians(newLocation.getLongitude() - oldLocation.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(newLocation.getLatitude())) * Math.cos(Math.toRadians(oldLocation.getLatitude())) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        return Math.round(earthRadius * c);
    }

    private double getSpeed(Location newLocation, Location oldLocation, double distanceMeters) {

        // Millisecond difference divided as longs, so 2,500 ms becomes 2 s and 20 m gives 10 m/s;
        // gaps under 1 s become 0 and give speed 0.
        double timeSeconds = (newLocation.getTime() - oldLocation.getTime()) / 1000;
        if(distanceMeters == 0 || timeSeconds == 0){
            return 0;
        }
        return (distanceMeters / timeSeconds);
    }

    private class LocationListener implements android.location.LocationListener {
        /**
         * Each constructor replaces the shared reference with an empty fix at 0,0; the network
         * listener is built second, so its Location is the one left in place.
         */
        LocationListener(String provider) {
            Log.e("Debug", "LocationListener " + provider);
            mLastLocation = new Location(provider);

        }

        @Override
        public void onLocationChanged(Location location) {
            Log.e("Debug", "LAT: " + location.getLatitude() + "\nLONG: " + location.getLongitude());
            Log.e("Debug", "Accuracy: " + location.getAccuracy());

            try {
                // Fixes with accuracy worse than 30 m are ignored entirely and do not move the
                // reference.
                if (mLastLocation != null && location.getAccuracy() <= 30) {

                    // Only the seed fix at exactly 0,0 takes this branch, copying the first
                    // accepted fix into the reference without recording a point.
                    if (mLastLocation.getLatitude() == 0 && mLastLocation.getLongitude() == 0) {
                        mLastLocation.set(location);
                    } else {
                        LocationBean.LocationItem locationData = new LocationBean.LocationItem();
                        double totalDistance = 0;
                        double overAllTotalDistance = 0;
                        double speed = 0;
                        double distance = 0;
                        // The flag is cleared before each fix; this method does not set it, so
                        // validity here follows the over-speed state.
                        WorkoutManager.get().getLocationBean().setTeleportation(false);
                        LocationBean locationBean = WorkoutManager.get().getLocationBean();
                        // While over-speed, distance and speed stay 0 and the totals are left
                        // alone, but the point is still appended as invalid and becomes the new
                        // reference.
                        if (!locationBean.isOverSpeed()) {
                            distance = getDistance(location.getLatitude(), location.getLongitude(),
                                    mLastLocation.getLatitude(), mLastLocation.getLongitude());
                            // Both totals grow by the same step: 300 m and 450 m with a 12 m step
                            // become 312 m and 462 m.
                            totalDistance = locationBean.getTotalDistance() + distance;
                            overAllTotalDistance = locationBean.getTotalReferenceDistance() + distance;
                            speed = getSpeed(location, mLastLocation, distance);
                            locationData.setSpeed(speed);
                            locationData.setDistance(distance);
                            WorkoutManager.get().getLocationBean().setTotalDistance(totalDistance).setTotalReferenceDistance(overAllTotalDistance);
                        }

                        locationData.setLatitude(location.getLatitude());
                        locationData.setLongitude(location.getLongitude());
                        locationData.setTime(location.getTime());
                        locationData.setValidPoint(!locationBean.isOverSpeed());
                        locationData.setAccuracy(location.getAccuracy());

                        if (WorkoutManager.get().getLocationBean().isTeleportation()) {
                            locationData.setValidPoint(false);
                        }
                        WorkoutManager.get().getLocationBean().getData().add(locationData);

                        Log.e("Dist", "Ref Dis " + overAllTotalDistance);
                        Log.e("Debug", "Speed: " + speed);
                        Log.e("Debug", "Total: " + totalDistance);

                        // Copies the fix into the shared object rather than replacing it, so the
                        // next fix from either provider is measured from this one.
                        mLastLocation.set(location);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed; a fix that throws before the final copy leaves the
                // reference where it was.
                e.printStackTrace();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e("Debug", "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e("Debug", "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e("Debug", "onStatusChanged: " + provider);
        }
    }

    /**
     * Compares a candidate fix with the current best: no current best means true, and a less or
     * equally accurate fix is always false.
     */
    boolean isBetterLocation(Location currentBestLocation, Location location) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isNewer = timeDelta > 0;

        // Check whether the new location fix is more accurate
        boolean isMoreAccurate = location.getAccuracy() < currentBestLocation.getAccuracy();

        // Example: a fix with accuracy 8 m against 12 m wins when newer, at the same time, or less
        // than 10 s older; at 10 s older or more it loses.
        if (isMoreAccurate && isNewer) {
            return true;
        }
        // A more accurate fix is still accepted if it is not older than the threshold
        return isMoreAccurate && !isNewer && timeDelta > -TIME_DIFFERENCE_THRESHOLD;
    }
}
