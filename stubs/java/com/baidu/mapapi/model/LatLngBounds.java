// Stand-in for the Baidu map bounds: only the centre of the visible area.
package com.baidu.mapapi.model;

public class LatLngBounds {
    private final LatLng center;

    public LatLngBounds(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }
}
