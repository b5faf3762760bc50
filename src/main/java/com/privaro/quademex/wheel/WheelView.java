package com.privaro.quademex.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的竖直滚轮：显示上一项、当前项、下一项；上下拖动逐项滚动，点上半部分退一项，点下半部分进一项。
 */
public class WheelView extends TextView {
    private String[] items = new String[0];
    private int currentItem;
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private float lastY;
    private boolean moved;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Three lines: the previous, current and next item.
        setLines(3);
    }

    public void setItems(String[] items) {
        this.items = items;
        // Keeps the current index, clamped to the new list. Day 31 on a 28-day list becomes day
        // 28.
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // An empty list sets the index to 0 and leaves the text unchanged.
        currentItem = Math.max(0, Math.min(index, items.length - 1));
        if (items.length > 0) {
            // A blank line shows above the first item and below the last.
            setText((currentItem > 0 ? items[currentItem - 1] : "") + "\n" + items[currentItem] + "\n"
                    + (currentItem < items.length - 1 ? items[currentItem + 1] : ""));
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = getLineHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = false;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Counts whole lines only, and moving the finger up advances. With a line height
                // of 40 px, dragging up 100 px moves 2 items.
                int steps = (int) ((lastY - event.getY()) / step);
                if (steps != 0) {
                    moved = true;
                    // Only the distance already used is consumed, so the remaining 20 px carries
                    // into the next move.
                    lastY -= steps * step;
                    setCurrentItem(currentItem + steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no step: the upper half goes back one item, the lower half forward
                // one.
                if (!moved) {
                    setCurrentItem(currentItem + (event.getY() < getHeight() / 2f ? -1 : 1));
                }
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Returns true so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
