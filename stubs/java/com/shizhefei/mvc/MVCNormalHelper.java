// Stand-in for the plain helper of com.shizhefei:MVCHelper: MVCHelper on a view that is both
// switched and searched for a list; no pull-down.
package com.shizhefei.mvc;

import android.view.View;

public class MVCNormalHelper<DATA> extends MVCHelper<DATA> {

    public MVCNormalHelper(View view) {
        super(view, view);
    }
}
