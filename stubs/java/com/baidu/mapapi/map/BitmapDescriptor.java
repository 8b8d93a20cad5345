// Stand-in for a Baidu map marker image: holds nothing to free.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    public void recycle() {
    }
}
