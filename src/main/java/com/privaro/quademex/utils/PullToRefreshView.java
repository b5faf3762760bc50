package com.privaro.quademex.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉加载容器：在 PullToRefreshHeadView 之外，列表到底时上拉显示"正在加载..."并回调
 * OnFooterRefreshListener，加载完成后调用 onFooterRefreshComplete()。
 */
public class PullToRefreshView extends PullToRefreshHeadView {
    /**
     * This interface shadows the one in PullToRefreshHeadView. Only a listener set through this
     * class's setter is called.
     */
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after super, so it sits last, below the list. Setting footer also enables upward
        // pulls.
        footer = label("正在加载...");
        addView(footer);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    @Override
    void headerRefresh() {
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    @Override
    void footerRefresh() {
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void onFooterRefreshComplete() {
        // Must follow every footer refresh, or no further pull of either kind starts.
        refreshing = false;
        footer.setVisibility(GONE);
    }
}
