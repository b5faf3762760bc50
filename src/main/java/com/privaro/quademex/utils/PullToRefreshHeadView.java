package com.privaro.quademex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器：包住一个列表（第一个子 View），列表在顶部时下拉即显示"正在刷新..."并回调
 * OnHeaderRefreshListener，数据到达后调用 onHeaderRefreshComplete() 收起。
 */
public class PullToRefreshHeadView extends LinearLayout {
    private TextView header;
    /**
     * Null in this class, so upward pulls are ignored. PullToRefreshView sets it.
     */
    TextView footer;
    private View content;
    private float downY;
    /**
     * True from a pull until the matching complete call. No new pull starts in between.
     */
    boolean refreshing;
    private OnHeaderRefreshListener onHeaderRefreshListener;

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshHeadView view);
    }

    public PullToRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is inserted at index 0, which shifts the list to index 1.
        content = getChildAt(0);
        if (content != null) {
            // Height 0 with weight 1 lets the list fill whatever space the header and footer
            // leave.
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        header = label("正在刷新...");
        addView(header, 0);
    }

    TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        // GONE, so the label takes no space until a refresh starts.
        view.setVisibility(GONE);
        return view;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw Y is measured on the screen, so it stays valid after the touch is handed over to
            // this view.
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getRawY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Takes over only past the touch slop. Downward when the list cannot scroll further
            // up, meaning it is at its top. Upward only when there is a footer and the list is at
            // its bottom.
            return dy > slop && !canScroll(-1) || dy < -slop && footer != null && !canScroll(1);
        }
        return false;
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !refreshing) {
            float dy = event.getRawY() - downY;
            // This is 60 dp. On a density 2 screen that is 120 px of pull.
            float distance = 60 * getResources().getDisplayMetrics().density;
            if (dy > distance) {
                refreshing = true;
                header.setVisibility(VISIBLE);
                headerRefresh();
            } else if (dy < -distance && footer != null) {
                refreshing = true;
                footer.setVisibility(VISIBLE);
                footerRefresh();
            }
        }
        // Returns true so this view keeps receiving the moves and the final UP.
        return true;
    }

    void headerRefresh() {
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    void footerRefresh() {
    }

    public void onHeaderRefreshComplete() {
        // Must be called even when loading fails, or all later pulls are ignored.
        refreshing = false;
        header.setVisibility(GONE);
    }
}
