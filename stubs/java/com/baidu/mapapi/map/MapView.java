// Stand-in for the Baidu map view: a blank surface plus a logo placeholder (the app removes
// child 1); touches go to the map's touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new View(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.touch(event);
        return true;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
