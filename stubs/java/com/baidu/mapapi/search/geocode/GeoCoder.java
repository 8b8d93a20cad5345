// Stand-in for the Baidu geocoder: no geocoding service; a reverse lookup answers, on the main
// thread, with the address and city of the nearest of the stand-in Places and all places by
// distance; destroy() drops an answer not yet delivered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = ReverseGeoCodeResult.of(option.location, Places.byDistance(option.location));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
