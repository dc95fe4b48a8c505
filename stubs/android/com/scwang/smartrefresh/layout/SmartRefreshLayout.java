// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which is not served on Maven
// Central. Written from the app's call sites: a FrameLayout around one scrolling child. Pulling
// down at the top refreshes and pulling up at the bottom loads more; autoRefresh() refreshes at
// once. Each refresh or load shows a spinner until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private ProgressBar mHeaderSpinner;
    private ProgressBar mFooterSpinner;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastDy;
    /** 1 = pulling down (refresh), -1 = pulling up (load more), 0 = not dragging. */
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureSpinners();
    }

    private void ensureSpinners() {
        if (mHeaderSpinner != null) {
            return;
        }
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        mHeaderSpinner = new ProgressBar(getContext());
        mHeaderSpinner.setVisibility(View.GONE);
        addView(mHeaderSpinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooterSpinner = new ProgressBar(getContext());
        mFooterSpinner.setVisibility(View.GONE);
        addView(mFooterSpinner, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * Starts a refresh now and calls the refresh listener. Does nothing (and returns false) while a
     * refresh or a load is running, or when refreshing is disabled.
     */
    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        ensureSpinners();
        mHeaderSpinner.setVisibility(View.VISIBLE);
        mHeaderSpinner.bringToFront();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    private boolean startLoadMore() {
        if (!mEnableLoadMore || mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        ensureSpinners();
        mFooterSpinner.setVisibility(View.VISIBLE);
        mFooterSpinner.bringToFront();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        if (mHeaderSpinner != null) {
            mHeaderSpinner.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        if (mFooterSpinner != null) {
            mFooterSpinner.setVisibility(View.GONE);
        }
        return this;
    }

    // ---- pull gestures ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderSpinner && child != mFooterSpinner) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                View content = content();
                if (content == null || mRefreshing || mLoading) {
                    break;
                }
                if (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
                    mDragDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadMore && !content.canScrollVertically(1)) {
                    mDragDirection = -1;
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (mDragDirection == 0 || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastDy = ev.getY() - mDownY;
                float offset = mDragDirection > 0 ? Math.max(0f, mLastDy) : Math.min(0f, mLastDy);
                content.setTranslationY(offset / 2f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The content snaps back to its place on release, and the refresh or load shows
                // only as a bare spinner laid over it. SmartRefreshLayout instead holds the
                // content shifted by the header's or footer's height while the refresh or load
                // runs.
                content.setTranslationY(0f);
                float threshold = 60 * getResources().getDisplayMetrics().density;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                float dy = ev.getY() - mDownY;
                int direction = mDragDirection;
                mDragDirection = 0;
                if (released && direction > 0 && dy / 2f >= threshold) {
                    autoRefresh();
                } else if (released && direction < 0 && -dy / 2f >= threshold) {
                    startLoadMore();
                }
                return true;
            }
            default:
                return true;
        }
    }
}
