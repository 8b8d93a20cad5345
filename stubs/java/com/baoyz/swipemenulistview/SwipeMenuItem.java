// Stand-in for a row menu item of com.baoyz SwipeMenuListView: nothing is drawn.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    public SwipeMenuItem(Context context) {
    }

    /**
     * This setter and the others here keep nothing. The library's item stores each value so it can
     * draw the item.
     */
    public void setBackground(Drawable background) {
    }

    public void setWidth(int width) {
    }

    public void setIcon(int icon) {
    }
}
