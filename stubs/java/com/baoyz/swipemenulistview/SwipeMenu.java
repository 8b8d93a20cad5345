// Stand-in for a row menu of com.baoyz SwipeMenuListView: nothing is drawn, so its items are not kept.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenu {

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
    }
}
