/*
 * Supplies the page-state views for a list screen built on the shizhefei MVC library.
 * LoadViewHelper swaps the whole content area between the loading, error and empty layouts.
 * LoadMoreHelper drives the list footer during paging. The library calls init on each helper
 * first, passing the views and the refresh listener that the other methods then reuse. The
 * constructors set emptyText, which only showEmpty reads, and isShowLoading, which lets a screen
 * skip the full-page spinner.
 */
package com.wellano.app.ddservice.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.app.ddservice.R;
import com.wellano.app.ddservice.utils.AlertUtil;
import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

public class MyLoadViewFactory implements ILoadViewFactory {
    String emptyText;
    Context mContext;
    /**
     * Defaults to true; only the boolean constructor can turn the loading layout off.
     */
    boolean isShowLoading = true;

    public MyLoadViewFactory(Context context){
        this.mContext = context;
    }

    public MyLoadViewFactory(Context context, String emptyText){
        this.emptyText = emptyText;
        this.mContext = context;
    }

    public MyLoadViewFactory(boolean isShowLoading, Context context) {
        this.isShowLoading = isShowLoading;
        this.mContext = context;
    }

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHelper();
    }

    private class LoadMoreHelper implements ILoadMoreView {
        protected TextView footView;
        ILoadViewFactory.FootViewAdder footViewHolder;
        protected View.OnClickListener onClickRefreshListener;

        @Override
        public void init(ILoadViewFactory.FootViewAdder footViewHolder, View.OnClickListener onClickRefreshListener) {
            this.footViewHolder = footViewHolder;
            // The footer layout is added to the list, and only its text view is kept for the state
            // methods below.
            ViewGroup layout = (ViewGroup) footViewHolder.addFootView(R.layout.layout_listview_foot);
            footView = (TextView) layout.findViewById(R.id.btn_checkmore);

            this.onClickRefreshListener = onClickRefreshListener;
            showNormal();
        }

        @Override
        public void showNormal() {
            footView.setText("点击加载更多");
            // INVISIBLE keeps the footer's space in the layout while hiding it. showNomore uses
            // GONE to remove that space.
            footView.setVisibility(View.INVISIBLE);
            footView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showLoading() {
            footView.setText("正在加载中..");
            footView.setVisibility(View.VISIBLE);
            // Clicks are disabled while a page is loading, so one tap cannot start a second
            // request. Only the normal and failed states accept taps.
            footView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            footView.setText("加载失败，点击重新加载");
            footView.setVisibility(View.VISIBLE);
            footView.setOnClickListener(onClickRefreshListener);
        }

        @Override
        public void showNomore() {
            footView.setVisibility(View.GONE);
            footView.setOnClickListener(null);
        }

    }

    private class LoadViewHelper implements ILoadView {
        AnimationDrawable anim;
        private VaryViewHelper helper;
        private View.OnClickListener onClickRefreshListener;

        @Override
        public void showFail(Exception exception) {
            StringBuffer sb = new StringBuffer();
            // The message is chosen in this order: NullPointerException gives the request-data
            // error; ServerException gives its code; a cause whose text contains
            // "ConnectTimeoutException" gives the timeout message; anything else, including null,
            // gives the generic network failure.
            if (exception instanceof NullPointerException) {
                sb.append("请求数据异常");
            } else if (exception instanceof ServerException) {
                sb.append(((ServerException) exception).getCode());
            } else if(exception != null && exception.getCause() != null && exception.getCause().toString().indexOf("ConnectTimeoutException") != -1) {
                sb.append("网络连接超时");
            }else {
                sb.append("网络加载失败");
            }
            // The error layout replaces the content view, and its button reruns the request
            // through the refresh listener.
            View layout = helper.inflate(R.layout.load_error);
            TextView loadError = (TextView) layout.findViewById(R.id.textView1);
            loadError.setText(sb.toString());

            Button button = (Button) layout.findViewById(R.id.button1);
            button.setOnClickListener(onClickRefreshListener);
            helper.showLayout(layout);

        }


        /**
         * Uses the same message rules as showFail but shows them through AlertUtil, leaving the
         * current content in place.
         */
        @Override
        public void tipFail(Exception exception) {
            StringBuffer sb = new StringBuffer();
            if (exception instanceof NullPointerException) {
                sb.append("请求数据异常");
            } else if (exception instanceof ServerException) {
                sb.append(((ServerException) exception).getCode());
            } else if(exception != null && exception.getCause() != null && exception.getCause().toString().indexOf("ConnectTimeoutException") != -1) {
                sb.append("网络连接超时");
            }else {
                sb.append("网络加载失败");
            }

            AlertUtil.showErrorMessage(mContext, sb.toString());
        }

        @Override
        public void init(View switchView, View.OnClickListener onClickRefreshListener) {
            this.onClickRefreshListener = onClickRefreshListener;
            // helper must be set here before any show or restore call, because every one of them
            // goes through it.
            helper = new VaryViewHelper(switchView);
        }

        @Override
        public void restore() {
            helper.restoreView();

            // The spinner animation is stopped and released when the real content returns, so it
            // does not keep running on a hidden view.
            if(anim != null){
                anim.stop();
                anim = null;
            }

        }

       @Override
        public void showLoading() {
            // When isShowLoading is false, nothing is swapped in and the current view stays
            // visible during loading.
            if (isShowLoading) {
                View layout = helper.inflate(R.layout.activity_loading);
                ImageView gif = (ImageView) layout.findViewById(R.id.loadingView);
                // The loading image's background must be an AnimationDrawable, or this cast fails.
                anim = (AnimationDrawable) gif.getBackground();
                anim.start();
                helper.showLayout(layout);
            }
        }

        @Override
        public void showEmpty() {
            View layout = helper.inflate(R.layout.load_empty);
            TextView loadError = (TextView) layout.findViewById(R.id.textView1);
            Drawable img_off = mContext.getResources().getDrawable(R.drawable.icon_no_data);
            // Bounds must be set explicitly because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, uses the drawable's current bounds.
            img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
            loadError.setCompoundDrawables(null, img_off, null, null);
            loadError.setText(emptyText);
            loadError.setCompoundDrawablePadding(15);

            Button button = (Button) layout.findViewById(R.id.button1);
            // The empty state has no retry, so the shared layout's button is hidden.
            button.setVisibility(View.GONE);

            helper.showLayout(layout);
        }
    }
}
