// Stand-in for the load-view factory interface of com.shizhefei:MVCHelper: makes the loading,
// empty and failure views of a screen and the footer of its list.
package com.shizhefei.mvc;

import android.view.View;

public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    interface ILoadView {

        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void showLoading();

        void showFail(Exception e);

        void showEmpty();

        void tipFail(Exception e);

        void restore();
    }

    interface ILoadMoreView {

        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail(Exception e);

        void showNomore();
    }

    interface FootViewAdder {

        View addFootView(int layoutId);
    }
}
