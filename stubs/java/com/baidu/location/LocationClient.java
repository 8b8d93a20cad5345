// Stand-in for the Baidu location client: no location device; each start() posts one fix, a
// point in Chengdu, to the listeners on the main thread; stop() drops a fix not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final BDLocation location = new BDLocation(30.6633, 104.0723, "四川省成都市青羊区人民南路一段86号");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }
}
