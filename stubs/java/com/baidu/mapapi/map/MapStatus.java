// Stand-in for the Baidu map status: the visible area, which here is only its centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final LatLngBounds bound;

    MapStatus(LatLngBounds bound) {
        this.bound = bound;
    }
}
