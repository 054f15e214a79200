/*
 * Draws one circle per pager page, filling the selected one white and the rest grey. setViewPager
 * registers the indicator as the pager's page change listener. After that it redraws on each
 * selection and forwards every callback to an optional second listener. No dots appear until
 * setViewPager has been called.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a view pager, the current page's filled. It follows the pager's page
 * changes and hands them on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, so the right dot is filled before any page change
        // arrives.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing when there is no pager or the pager has no adapter.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Each dot's radius is a quarter of the view height, and the gap between dots is one
        // diameter, centred across the width. For example, a 40px-high, 200px-wide view with 3
        // pages gives radius 10 and a span of (3*2-1)*20 = 100. The first centre is then at
        // (200-100)/2 + 10 = 60, and the others at 100 and 140.
        float radius = getHeight() / 4f;
        float start = (getWidth() - (count * 2 - 1) * 2 * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The forwarding listener is optional, so every callback checks it first.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; scrolling mid-swipe leaves it where it was.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
