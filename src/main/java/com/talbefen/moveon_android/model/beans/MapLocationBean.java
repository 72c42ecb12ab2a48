package com.talbefen.moveon_android.model.beans;

import java.util.List;

/**
 * A route to draw, read from {"pathList": <a route's mapURL>}. mapURL must therefore hold a JSON
 * array of points {"lat": .., "lng": ..}, the point shape of CoordinateBean.
 */
public class MapLocationBean {

    private List<CoordinateBean.CoordinatesItem> pathList;

    public List<CoordinateBean.CoordinatesItem> getPathList() {
        return pathList;
    }
}
