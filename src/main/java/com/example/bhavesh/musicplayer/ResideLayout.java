package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Child 0 is the menu pane, child 1 the player content. Open, the pane shows and the content is
 * slid aside to the right; closed, the content covers the hidden pane. A swipe to the right opens
 * the pane and a swipe to the left closes it, unless a view under the finger can scroll that way
 * itself.
 */
public class ResideLayout extends FrameLayout {
    private boolean open;
    private boolean dragging;
    private float downX, downY;
    private final int touchSlop;
    private final float flingSpeed;

    public ResideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pixels per second; a shorter swipe counts when it is at least this fast.
        flingSpeed = 400 * getResources().getDisplayMetrics().density;
    }

    //Open the menu pane
    public void openPane() {
        open = true;
        apply();
    }

    //Close the menu pane
    public void closePane() {
        open = false;
        apply();
    }

    //Whether the menu pane is open
    public boolean isOpen() {
        return open;
    }

    private void apply() {
        if (getChildCount() < 2)
            return;
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
        getChildAt(1).setTranslationX(open ? width : 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Returns true once the gesture is a swipe this layout handles; it acts when the finger lifts
     * after going a third of the width, or fast enough.
     */
    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)
                            && (dx > 0) != open && !canScroll(this, dx > 0 ? -1 : 1, (int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                long time = Math.max(1, ev.getEventTime() - ev.getDownTime());
                if (dragging && (Math.abs(dx) > getWidth() / 3f || Math.abs(dx) * 1000 / time > flingSpeed)) {
                    if (dx > 0)
                        openPane();
                    else
                        closePane();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * Whether a visible view under (x, y), given in v's coordinates, can scroll horizontally in
     * direction (negative: towards its start).
     */
    private boolean canScroll(View v, int direction, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + group.getScrollX() - child.getLeft() - (int) child.getTranslationX();
                int cy = y + group.getScrollY() - child.getTop() - (int) child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
                        && cy < child.getHeight() && canScroll(child, direction, cx, cy))
                    return true;
            }
        }
        return v != this && v.canScrollHorizontally(direction);
    }
}
