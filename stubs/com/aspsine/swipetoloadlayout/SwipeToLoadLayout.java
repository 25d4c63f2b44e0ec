// Stand-in for com.aspsine.swipetoloadlayout (not served by any registry): wraps its one child,
// the swipe target. setRefreshing(true) and setLoadingMore(true) (when load-more is enabled) call
// their listeners; a pull down at the target's top or up at its bottom does the same.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** Starts a refresh (the listener is called once the layout has run) or ends it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !this.refreshing) {
            post(() -> {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            });
        }
        this.refreshing = refreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && (!loadMoreEnabled || this.loadingMore)) {
            return;
        }
        if (loadingMore) {
            post(() -> {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View target = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && target != null) {
            float dy = event.getY() - downY;
            if (dy > touchSlop && !target.canScrollVertically(-1)) {
                setRefreshing(true);
            } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                setLoadingMore(true);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
