// Stand-in for the Baidu place search: no search service; answers, on the main thread, with the
// stand-in Places in the city whose name or address contains the keyword; destroy() drops an
// answer not yet delivered.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo info : Places.all()) {
            if (found.size() < option.pageCapacity
                    && (option.city == null || option.city.equals(info.city))
                    && (info.name.contains(option.keyword) || info.address.contains(option.keyword))) {
                found.add(info);
            }
        }
        final PoiResult result = new PoiResult(found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
