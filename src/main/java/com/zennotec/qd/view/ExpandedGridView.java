/*
 * Makes a GridView measure tall enough for every row at once, so inside a scrolling parent the
 * grid shows all items and never scrolls itself.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，放在ScrollView中时显示全部项，不压缩高度。
 */
public class ExpandedGridView extends GridView {
 
	public ExpandedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = 0;
 
        // Shifting by 2 keeps the size inside the 30 bits a MeasureSpec holds for its size, and
        // AT_MOST lets the grid take its full content height.
        expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
 
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
