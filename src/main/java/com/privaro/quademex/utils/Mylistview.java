package com.privaro.quademex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView：高度按全部行计算，全部显示；不在 ScrollView 中时照常滚动。
 */
public class Mylistview extends ListView {

    public Mylistview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ScrollView measures its child with an UNSPECIFIED height. Switching to AT_MOST makes
        // ListView measure every row. MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
