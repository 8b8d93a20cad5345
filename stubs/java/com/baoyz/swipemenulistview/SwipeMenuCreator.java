// Stand-in for the row menu builder of com.baoyz SwipeMenuListView.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
