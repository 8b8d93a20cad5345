// Stand-in for the swipe-menu list of com.baoyz SwipeMenuListView: a plain ListView (no swipe);
// performMenuItemClick(position, index) builds the row's menu and reports a tap on its item.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public boolean performMenuItemClick(int position, int index) {
        SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        return onMenuItemClickListener.onMenuItemClick(position, menu, index);
    }

    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
