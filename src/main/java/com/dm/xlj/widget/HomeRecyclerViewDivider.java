/*
 * Decorates a RecyclerView with solid bars of one colour. getItemOffsets reserves size pixels
 * after each item: below it in VERTICAL orientation, to its right otherwise. onDraw fills that
 * same gap for every attached child. setDecorationPadding can be chained after the constructor and
 * shortens each bar at both ends.
 */
package com.dm.xlj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour between items: VERTICAL draws a line under each item, HORIZONTAL one on its
 * right; the padding shortens each line at both ends.
 */
public class HomeRecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    /**
     * Inset applied at both ends of each bar; it stays zero until set, so by default a bar spans
     * the whole child.
     */
    private int padding;

    public HomeRecyclerViewDivider(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    public HomeRecyclerViewDivider setDecorationPadding(int padding) {
        this.padding = padding;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are drawn, so bars follow scrolling as the children
        // move.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // With padding 8 and a child spanning x 0 to 360, the bar runs from x 8 to 352,
                // starting at the child's bottom edge and filling the size-pixel gap reserved by
                // getItemOffsets.
                c.drawRect(child.getLeft() + padding, child.getBottom(), child.getRight() - padding, child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + padding, child.getRight() + size, child.getBottom() - padding, paint);
            }
        }
    }
}
