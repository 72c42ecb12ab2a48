/*
 * Shows a stored route on a map, titled by the "Title" extra, using the MapLocationBean parsed
 * from the "Path" JSON extra.
 */
package com.talbefen.moveon_android.activity;

import android.os.Bundle;

import com.talbefen.moveon_android.R;
import com.talbefen.moveon_android.acore.base.BaseActivity;
import com.talbefen.moveon_android.acore.util.UGson;
import com.talbefen.moveon_android.controller.MapCtrl;
import com.talbefen.moveon_android.model.beans.MapLocationBean;

public class MapActivity extends BaseActivity {

    MapCtrl mMapCtrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        _SetToolbarTitle(getIntent().getStringExtra("Title"));
        String json = getIntent().getStringExtra("Path");
        // Without the "Path" extra, no MapCtrl is created and the map is never initialized.
        // initializeMap runs before the location bean is handed over.
        if (json != null) {
            MapLocationBean mapLocationBean = UGson.reflect(json, MapLocationBean.class);
            mMapCtrl = new MapCtrl(this);
            mMapCtrl.initializeMap();
            mMapCtrl.setMapLocationBean(mapLocationBean);
        }
    }
}
