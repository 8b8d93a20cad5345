// Stand-in for the list-loading helper of com.shizhefei:MVCHelper: runs the screen's IDataSource
// on one worker thread, hands the result to the IDataAdapter on the main thread, switches the
// factory's loading/empty/failure views and loads more when the list is scrolled to its end.
package com.shizhefei.mvc;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.vary.VaryViewHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.GridViewHandler;

public class MVCHelper<DATA> {
    private static ILoadViewFactory loadViewFactory = new DefaultLoadViewFactory();

    public static void setLoadViewFractory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    private final View contentView;
    private final ILoadViewFactory.ILoadView loadView;
    private final ILoadViewFactory.ILoadMoreView loadMoreView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "MVCHelper");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private IDataSource<DATA> dataSource;
    private IDataAdapter<DATA> adapter;
    private volatile int generation;
    private boolean loading;
    private boolean hasMore;
    private boolean hasFooter;

    protected MVCHelper(View switchView, View contentView) {
        this.contentView = contentView;
        executor.allowCoreThreadTimeOut(true);
        loadView = loadViewFactory.madeLoadView();
        loadMoreView = loadViewFactory.madeLoadMoreView();
        loadView.init(switchView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.adapter = adapter;
        AbsListView list = findList(contentView);
        if (adapter instanceof ListAdapter && list instanceof ListView) {
            final ListView listView = (ListView) list;
            loadMoreView.init(new ILoadViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int layoutId) {
                    View footView = LayoutInflater.from(listView.getContext()).inflate(layoutId, listView, false);
                    listView.addFooterView(footView);
                    return footView;
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
            hasFooter = true;
            listView.setAdapter((ListAdapter) adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                            && hasMore && !loading) {
                        loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
    }

    /**
     * The handler argument is ignored and no scroll listener or footer is set, so this grid never
     * loads more. In the library, the handler sets the adapter and loads more when the grid
     * reaches its end.
     */
    public void setAdapter(IDataAdapter<DATA> adapter, GridViewHandler viewHandler) {
        this.adapter = adapter;
        findList(contentView).setAdapter((ListAdapter) adapter);
    }

    public IDataAdapter<DATA> getAdapter() {
        return adapter;
    }

    public void refresh() {
        if (adapter == null || dataSource == null) {
            onRefreshEnd();
            return;
        }
        int gen = ++generation;
        loading = true;
        if (adapter.isEmpty()) {
            loadView.showLoading();
        } else {
            loadView.restore();
        }
        load(gen, true);
    }

    private void loadMore() {
        if (loading) {
            return;
        }
        if (adapter.isEmpty()) {
            refresh();
            return;
        }
        int gen = ++generation;
        loading = true;
        loadMoreView.showLoading();
        load(gen, false);
    }

    // Called on the main thread when a refresh ends.
    protected void onRefreshEnd() {
    }

    private void load(final int gen, final boolean isRefresh) {
        final IDataSource<DATA> source = dataSource;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                DATA data = null;
                Exception error = null;
                try {
                    data = isRefresh ? source.refresh() : source.loadMore();
                } catch (Exception e) {
                    error = e;
                } catch (Throwable t) {
                    error = new Exception(t);
                }
                final DATA result = data;
                final Exception exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(gen, result, exception, isRefresh);
                    }
                });
            }
        });
    }

    private void deliver(int gen, DATA data, Exception e, boolean isRefresh) {
        if (gen != generation) {
            return;
        }
        loading = false;
        if (data == null) {
            if (!isRefresh) {
                loadView.tipFail(e);
                loadMoreView.showFail(e);
            } else if (adapter.isEmpty()) {
                loadView.showFail(e);
            } else {
                loadView.tipFail(e);
            }
        } else {
            adapter.notifyDataChanged(data, isRefresh);
            if (adapter.isEmpty()) {
                loadView.showEmpty();
            } else {
                loadView.restore();
            }
            hasMore = dataSource.hasMore();
            if (hasFooter) {
                if (hasMore) {
                    loadMoreView.showNormal();
                } else {
                    loadMoreView.showNomore();
                }
            }
        }
        if (isRefresh) {
            onRefreshEnd();
        }
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    // Used when the app sets no factory: plain text views, no footer.
    private static class DefaultLoadViewFactory implements ILoadViewFactory {

        @Override
        public ILoadMoreView madeLoadMoreView() {
            return new ILoadMoreView() {
                @Override
                public void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener) {
                }

                @Override
                public void showNormal() {
                }

                @Override
                public void showLoading() {
                }

                @Override
                public void showFail(Exception e) {
                }

                @Override
                public void showNomore() {
                }
            };
        }

        @Override
        public ILoadView madeLoadView() {
            return new ILoadView() {
                private VaryViewHelper helper;
                private View switchView;
                private View.OnClickListener onClickRefreshListener;

                @Override
                public void init(View switchView, View.OnClickListener onClickRefreshListener) {
                    this.switchView = switchView;
                    this.onClickRefreshListener = onClickRefreshListener;
                    helper = new VaryViewHelper(switchView);
                }

                @Override
                public void showLoading() {
                    show("加载中...", null);
                }

                @Override
                public void showFail(Exception e) {
                    show("网络加载失败，点击重试", onClickRefreshListener);
                }

                @Override
                public void showEmpty() {
                    show("暂无数据", null);
                }

                @Override
                public void tipFail(Exception e) {
                    Toast.makeText(switchView.getContext(), "网络加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void restore() {
                    helper.restoreView();
                }

                private void show(String text, View.OnClickListener listener) {
                    TextView textView = new TextView(switchView.getContext());
                    textView.setGravity(android.view.Gravity.CENTER);
                    textView.setText(text);
                    textView.setOnClickListener(listener);
                    helper.showLayout(textView);
                }
            };
        }
    }
}
