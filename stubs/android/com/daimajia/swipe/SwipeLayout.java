/*
 * Small replacement for the swipe library (com.daimajia.swipe.SwipeLayout), which is not served.
 * A FrameLayout whose first child is the bottom view and whose last child is the surface view:
 * dragging the surface sideways to the left moves it over and reveals the bottom view (laid out
 * at the right edge, e.g. layout_gravity="end"); on release it snaps open or closed. While closed
 * the bottom view is hidden, so a tap on the row does not reach it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (surface() != null) getChildAt(0).setVisibility(INVISIBLE);
    }

    private View surface() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int openDistance() {
        return getChildAt(0).getWidth();
    }

    /** Slides the surface back over the bottom view at once. */
    public void close() {
        View surface = surface();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
            getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (surface() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    float x = startTranslation + ev.getX() - downX;
                    surface.setTranslationX(Math.max(-openDistance(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    boolean open = surface.getTranslationX() < -openDistance() / 2f;
                    surface.animate().translationX(open ? -openDistance() : 0).setDuration(150)
                            .withEndAction(open ? null : new Runnable() {
                                @Override
                                public void run() {
                                    getChildAt(0).setVisibility(INVISIBLE);
                                }
                            }).start();
                    dragging = false;
                }
                return true;
            default:
                return true;
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startTranslation = surface().getTranslationX();
        dragging = false;
    }

    private boolean checkDrag(MotionEvent ev) {
        if (!dragging) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                surface().animate().cancel();
                getChildAt(0).setVisibility(VISIBLE);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }
}
