/*
 * Draws two things over a horizontal row of tab views: an indicator bar along the bottom, and a
 * short vertical divider at the right edge of every tab but the last. setCustomTabColorizer and
 * onViewPagerPageChanged only store state and call invalidate. onDraw then reads that state and
 * places the indicator by linear interpolation between the selected tab and the next one. When no
 * colorizer is set, the two fixed default colours are used.
 */
package com.lordelor.util.weatheri.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The horizontal row of tab views inside SlidingTabLayout. It draws the selected tab's indicator
 * along its bottom edge (sliding between tabs while the pager scrolls) and a divider after each
 * tab but the last, in the colours the TabColorizer gives.
 */
public class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

    /**
     * Indicator height in pixels: 3 dp, truncated to an int. For example, density 2.75 gives (int)
     * 8.25 = 8 px.
     */
    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer customTabColorizer;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips its own onDraw by default, so without this call neither the
        // indicator nor the dividers would ever be painted.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        indicatorThickness = (int) (3 * density);
        // Stroke width is one dp truncated, but never below 1 px, so a density under 1 still draws
        // a visible line.
        dividerPaint.setStrokeWidth(Math.max(1, (int) density));
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * The offset is the fraction of the way from position toward position + 1. onDraw blends
     * toward the next tab only while it is above zero.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        // Nothing is drawn when there are no tabs or the stored position is past the current
        // children. Otherwise getChildAt would return null, for example after tabs are removed.
        if (childCount == 0 || selectedPosition >= childCount) return;
        int height = getHeight();

        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // Example: the selected tab spans 0 to 100 and the next spans 100 to 220. At offset 0.25,
        // left = 0.25*100 + 0.75*0 = 25 and right = 0.25*220 + 0.75*100 = 130. On the last tab
        // there is no next tab, so the indicator stays put.
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        // The colour is keyed by the integer position, not the blended one, so it switches only
        // when the selected position changes.
        indicatorPaint.setColor(customTabColorizer != null
                ? customTabColorizer.getIndicatorColor(selectedPosition) : DEFAULT_INDICATOR_COLOR);
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);

        // Draws childCount - 1 dividers, each at a child's right edge, from a quarter to three
        // quarters of the strip height.
        for (int i = 0; i < childCount - 1; i++) {
            dividerPaint.setColor(customTabColorizer != null
                    ? customTabColorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
            View child = getChildAt(i);
            canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, dividerPaint);
        }
    }
}
