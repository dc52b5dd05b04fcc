package com.ralbedor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，放在ScrollView或列表项里使用。
 */
public class Gridview4noScroll extends GridView {

    public Gridview4noScroll(Context context) {
        super(context);
    }

    public Gridview4noScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifting MAX_VALUE right by 2 keeps the size within the 30 bits a MeasureSpec has left after
     * its two mode bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size makes the grid as tall as all of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
