// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout. Pull-to-refresh is the support
// library's SwipeRefreshLayout; load-more fires when the user scrolls or drags the AbsListView
// inside to its last row. finishRefresh/finishLoadMore end either one after the given delay.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Named in full: inside this class the simple name is SwipeRefreshLayout's own listener type.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private AbsListView list;
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean loading;
    private float downY;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the flag is cleared, so load-more can fire again; no footer is shown or
                // hidden, unlike the library's layout, which draws a load-more footer and animates
                // it back.
                loading = false;
            }
        }, delayed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findList();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop
                && findList() != null && !list.canScrollList(1)) {
            // Dragging up on a list that cannot scroll further down (also one shorter than the screen).
            loadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private AbsListView findList() {
        if (list == null) {
            // Only the first AbsListView found depth-first is watched, so a RecyclerView or other
            // scrolling child never triggers load-more here, though the library's layout handles
            // those too.
            list = firstList(this);
            if (list != null) {
                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int state) {
                        scrollState = state;
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        // Only scrolling by the user counts; a layout pass also reports here.
                        if (scrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total) {
                            loadMore();
                        }
                    }
                });
            }
        }
        return list;
    }

    private static AbsListView firstList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup) {
                AbsListView found = firstList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void loadMore() {
        if (!loading && !isRefreshing() && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }
}
