// Stand-in for the Baidu map gesture settings: no gestures to turn off without a renderer.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
