// Stand-in for the view switcher of com.shizhefei:MVCHelper: puts another view where the original
// one sits in its parent, and puts the original back.
package com.shizhefei.view.vary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VaryViewHelper {
    private final View view;
    private View current;

    public VaryViewHelper(View view) {
        this.view = view;
        this.current = view;
    }

    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    public void showLayout(View layout) {
        if (layout == current) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent == null) {
            parent = (ViewGroup) ((Activity) view.getContext()).findViewById(android.R.id.content);
        }
        int index = parent.indexOfChild(current);
        parent.removeView(current);
        if (view.getLayoutParams() == null) {
            parent.addView(layout, index);
        } else {
            parent.addView(layout, index, view.getLayoutParams());
        }
        current = layout;
    }

    public void restoreView() {
        showLayout(view);
    }
}
