// Stand-in for the zoomable image view of com.bm.library PhotoView: a plain ImageView; enable()
// only records that zooming was asked for.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        zoomEnabled = true;
    }
}
