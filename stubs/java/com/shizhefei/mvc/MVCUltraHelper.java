// Stand-in for the pull-to-refresh helper of com.shizhefei:MVCHelper: MVCHelper on an ultra-ptr
// frame; pulling down refreshes, each refresh ends the frame's refreshing state.
package com.shizhefei.mvc;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MVCUltraHelper<DATA> extends MVCHelper<DATA> {
    private final PtrClassicFrameLayout ptr;

    public MVCUltraHelper(PtrClassicFrameLayout ptr) {
        super(ptr, ptr.getContentView());
        this.ptr = ptr;
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void onRefreshEnd() {
        ptr.refreshComplete();
    }
}
