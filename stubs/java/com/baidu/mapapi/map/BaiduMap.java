// Stand-in for the Baidu map controller: no renderer; keeps the centre and passes the MapView's
// touches to the touch listener.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class BaiduMap {
    private final UiSettings uiSettings = new UiSettings();
    private LatLng center = new LatLng(30.6633, 104.0723);
    private OnMapTouchListener onMapTouchListener;

    BaiduMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /**
     * The centre moves at once here and zoom-only updates change nothing; Baidu's map animates to
     * the new status.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
    }

    public MapStatus getMapStatus() {
        return new MapStatus(new LatLngBounds(center));
    }

    public void clear() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    void touch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }

    public interface OnMapClickListener {

        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapTouchListener {

        void onTouch(MotionEvent event);
    }
}
