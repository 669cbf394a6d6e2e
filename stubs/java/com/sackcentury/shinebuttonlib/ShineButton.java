// Stand-in for the ShineButton library (the served one needs AndroidX and an unserved library):
// a heart that a tap checks or unchecks; red when checked, grey when not.
package com.sackcentury.shinebuttonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a heart that a tap toggles between checked and unchecked, and tells the listener. Unlike
 * the library, which reads its shape and colors from layout attributes and plays a shine animation
 * on a tap, this stub always draws the same heart in two fixed colors and does not animate.
 */
public class ShineButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    static final int CHECKED_COLOR = 0xFFE91E63;
    static final int UNCHECKED_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the given state without telling the listener. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public int getColor() {
        return checked ? CHECKED_COLOR : UNCHECKED_COLOR;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (listener != null) listener.onCheckedChanged(this, checked);
        super.performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w, h);
        float x = getPaddingLeft() + (w - s) / 2, y = getPaddingTop() + (h - s) / 2;
        heart.reset();
        heart.moveTo(x + 0.5f * s, y + 0.3f * s);
        heart.cubicTo(x + 0.5f * s, y + 0.05f * s, x + 0.05f * s, y + 0.05f * s, x + 0.05f * s, y + 0.35f * s);
        heart.cubicTo(x + 0.05f * s, y + 0.6f * s, x + 0.35f * s, y + 0.75f * s, x + 0.5f * s, y + 0.95f * s);
        heart.cubicTo(x + 0.65f * s, y + 0.75f * s, x + 0.95f * s, y + 0.6f * s, x + 0.95f * s, y + 0.35f * s);
        heart.cubicTo(x + 0.95f * s, y + 0.05f * s, x + 0.5f * s, y + 0.05f * s, x + 0.5f * s, y + 0.3f * s);
        heart.close();
        paint.setColor(getColor());
        canvas.drawPath(heart, paint);
    }
}
