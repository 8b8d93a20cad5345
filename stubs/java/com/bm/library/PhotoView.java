// Stand-in for the zoomable image view of com.bm.library PhotoView: a plain ImageView, no zoom.
package com.bm.library;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    /**
     * This does nothing here. The library's PhotoView.enable() turns zooming on.
     */
    public void enable() {
    }
}
