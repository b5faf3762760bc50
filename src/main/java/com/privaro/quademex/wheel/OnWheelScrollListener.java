package com.privaro.quademex.wheel;

/**
 * 滚轮滚动开始、结束的监听
 */
public interface OnWheelScrollListener {
    /**
     * Called on touch down, before any item changes.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Called on touch up, after the current item is final.
     */
    void onScrollingFinished(WheelView wheel);
}
