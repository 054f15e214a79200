/*
 * Reads the theme's listDivider drawable once and reserves its height below every row through the
 * item offsets. It then paints the drawable in that gap across the list's width inside its
 * padding.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider under each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Context context) {
        // The TypedArray is recycled right after reading, as styled attribute arrays must be.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without this bottom offset the rows would sit flush, and the divider would paint over
        // the next row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the child's bottom margin, so the divider lands in the reserved gap.
            // For example, a child bottom of 300 with a margin of 8 and a 2px divider gives bounds
            // from 308 to 310.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
