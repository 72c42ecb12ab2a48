package com.talbefen.moveon_android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talbefen.moveon_android.C;
import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.WorkoutManager;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.base.BaseController;
import com.talbefen.moveon_android.acore.base.BaseFragment;
import com.talbefen.moveon_android.acore.maker.MDialog;
import com.talbefen.moveon_android.model.beans.CoordinateBean;
import com.talbefen.moveon_android.model.beans.LocationBean;
import com.talbefen.moveon_android.model.beans.MapLocationBean;

import java.util.List;

/**
 * Draws a route on the screen's map (a SupportMapFragment with id "map"), and checks GPS for the
 * workout tab. A new controller takes the valid points at once: those of a past workout shown
 * (C.mLocationList), else those of WorkoutManager's LocationBean. The route is kept in
 * mPolylineOptions and drawn when the map is ready, which never happens without Play services.
 */
public class MapCtrl extends BaseController implements OnMapReadyCallback {

    Activity mActivity;
    GoogleMap mMap;
    PolylineOptions mPolylineOptions;

    public MapCtrl(BaseActivity activity) {
        super(activity);
        setup(activity, activity.getSupportFragmentManager());
    }

    /**
     * Used by the workout tab after its activity exists; its layout holds no map, so only the GPS
     * check and the settings prompt do anything.
     */
    public MapCtrl(BaseFragment fragment) {
        super(fragment);
        setup(fragment._mActivity, fragment.getChildFragmentManager());
    }

    private void setup(Activity activity, FragmentManager fragmentManager) {
        mActivity = activity;

        List<LocationBean.LocationItem> points = (C.mLocationList != null ? C.mLocationList
                : WorkoutManager.get().getLocationBean()).getData();
        mPolylineOptions = newRoute();
        for (LocationBean.LocationItem item : points) {
            if (item.isValidPoint())
                mPolylineOptions.add(new LatLng(item.getLatitude(), item.getLongitude()));
        }

        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    private PolylineOptions newRoute() {
        return new PolylineOptions().width(10f).color(mActivity.getResources().getColor(R.color.main_theme_light));
    }

    /**
     * Loads the map's factories early where Play services exist; elsewhere it only returns their
     * error code.
     */
    public void initializeMap() {
        MapsInitializer.initialize(mActivity);
    }

    /**
     * Replaces the route with an event's path (MapActivity's "Path" extra).
     */
    public void setMapLocationBean(MapLocationBean mapLocationBean) {
        mPolylineOptions = newRoute();
        if (mapLocationBean != null && mapLocationBean.getPathList() != null) {
            for (CoordinateBean.CoordinatesItem item : mapLocationBean.getPathList())
                mPolylineOptions.add(new LatLng(item.getLatitude(), item.getLongitude()));
        }
        drawRoute();
    }

    public PolylineOptions getPolylineOptions() {
        return mPolylineOptions;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        drawRoute();
    }

    /**
     * Draws the route and fits the camera to it once the map has its size; a single point is shown
     * close up.
     */
    private void drawRoute() {
        if (mMap == null)
            return;
        mMap.clear();
        List<LatLng> points = mPolylineOptions.getPoints();
        if (points.isEmpty())
            return;
        mMap.addPolyline(mPolylineOptions);
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points)
            bounds.include(point);
        mMap.setOnMapLoadedCallback(() -> mMap.moveCamera(points.size() == 1
                ? CameraUpdateFactory.newLatLngZoom(points.get(0), 16f)
                : CameraUpdateFactory.newLatLngBounds(bounds.build(), 80)));
    }

    public boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the user to switch on GPS and opens the location settings on OK.
     */
    public void showSettingsAlert() {
        MDialog.MessageBuilder(mActivity, mActivity.getString(R.string.label_d_gps_disabled))
                .setPositiveButton(mActivity.getString(R.string.label_d_open_settings), (dialog, which) ->
                        mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(mActivity.getString(R.string.btn_cancel), null)
                .show();
    }
}
