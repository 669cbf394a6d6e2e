/*
 * Draws a rotary knob with a ring of step dots (or, in arc mode, a stroked arc), a pointer line
 * and a label below, and lets the user drag around the center to change an integer level. Progress
 * is kept internally offset by two, in the range 3 to maxProgress + 2, so the public value runs 1
 * to maxProgress. setProgress adds the offset, and onDraw removes it when it notifies the
 * listener. onDraw computes the center and, on first use, the radii and sweep that onTouchEvent
 * and later draws reuse. onTouchEvent turns the finger's angle into steps, adjusts progress
 * relative to the previous step and invalidates, which redraws and reports the value.
 */
package com.example.bhavesh.musicplayer.Equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class EqView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint linePaint;

    /**
     * Internal value, public value plus two; 3 is the lowest allowed, so the default shows as
     * level 1.
     */
    private float progress = 3;
    /**
     * Set on each draw and read by onTouchEvent; before the first draw both are 0, so touch angles
     * are then taken around the top-left corner.
     */
    private float centerX;
    private float centerY;
    /**
     * Step index (0 to maxProgress + 4) under the finger at the previous down or move event; moves
     * are applied as the difference from it.
     */
    private float lastStep = 0;
    /**
     * Chooses between the dot ring (false) and a stroked track arc (true) in onDraw.
     */
    private boolean arcMode = false;


    /**
     * Reused square around the center for drawArc, so arc mode allocates no rectangle per frame.
     */
    RectF arcBounds;

    // styles
    private int outerCircleColor = Color.parseColor("#222222");
    private int innerCircleColor = Color.parseColor("#000000");
    private int lineColor = Color.parseColor("#b71c1c");
    private int trackColor = Color.parseColor("#111111");
    private float progressStrokeWidth = 20;
    private float trackStrokeWidth = 10;
    /**
     * -1 marks the radii and sweep as unset. onDraw fills them from the view size on the first
     * draw; onSizeChanged unsets the radii, so they follow a later size change.
     */
    private float innerRadius = -1;
    private float outerRadius = -1;
    private float arcRadius = -1;
    /**
     * Number of selectable levels; both the touch and the dot-drawing maths divide a full turn
     * into maxProgress + 5 slots.
     */
    private int maxProgress = 20;
    private float lineStrokeWidth = 7;
    private String label = "Label";
    private int textSize = 20;
    private int textColor = Color.WHITE;
    /**
     * Degrees of the dial the levels span; set to 330 (dots) or 300 (arc) on the first draw and
     * then kept, since onSizeChanged does not reset it.
     */
    private int sweepAngle = -1;
    private int progressColor = Color.parseColor("#b71c1c");

    public EqView(Context context) { super(context); initPaints(); }
    public EqView(Context context, AttributeSet attrs) { super(context, attrs); initPaints(); }
    public EqView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); initPaints(); }

    /**
     * Creates the paints once; onDraw re-applies colors, widths and text size from the fields on
     * every frame, so the field values are what count.
     */
    private void initPaints()
    {


        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setTextAlign(Paint.Align.CENTER);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineStrokeWidth);


        arcBounds = new RectF();
    }
    private Paint textPaint;
    /**
     * Exposes the live text paint; onDraw overwrites its color and size from the fields on each
     * draw, so only other attributes changed through it persist.
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs on every redraw, not only when the value changes, and reports the public value with
        // the offset of two removed, truncating any fraction.
        if (listener != null)
            listener.onProgressChanged((int) (progress - 2));

        // Integer division, so on an odd width or height the center is rounded down by half a
        // pixel.
        centerX = canvas.getWidth() / 2;
        centerY = canvas.getHeight() / 2;
        if(!arcMode) {

            int r;
            float xCenterOuter;
            float yCenterOuter;
            float xCenterInner;
            float yCenterInner;


            try {

                // trackPaint is switched to the disk colors later in this frame, so its track
                // color must be restored before the dots are drawn.
                trackPaint.setColor(trackColor);
                progressPaint.setColor(progressColor);
                linePaint.setStrokeWidth(lineStrokeWidth);
                linePaint.setColor(lineColor);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);

                // Base radius is 90.625% of the shorter half-side; a 400 by 400 view gives r =
                // 181, inner disk 132.7, outer disk 156.9 and dot circle 181.
                r = (int) (Math.min(centerX, centerY) * 0.90625f);
                if (sweepAngle == -1)
                    sweepAngle = 330;
                if (innerRadius == -1)
                    innerRadius = (float) r * (11f / 15);
                if (outerRadius == -1)
                    outerRadius = (float) r * (13f / 15);
                if (arcRadius == -1)
                    arcRadius = r;

                // Track dots run from the current level to the last level, filled dots from level
                // 3 to the current one; the dot at the current level is drawn by both, the filled
                // one on top.
                float prog = Math.max(3, progress);
                float minProg = Math.min(progress, maxProgress + 2);

                for (int i = (int) prog; i < (maxProgress + 3); i++) {
                    // Fraction of a full turn: a 15° offset plus the level's share of the sweep
                    // over maxProgress + 5 slots. With 20 levels and 330°, i = 3 gives t ≈ 0.152
                    // (about 55°) and i = 22 gives t ≈ 0.848 (about 305°).
                    float t = 15 / 360f + sweepAngle / 360f * i / (maxProgress + 5);
                    // sin(2π(1 − t)) and cos(2π(1 − t)) put t = 0 straight below the center and
                    // move clockwise on screen as t grows, because screen y grows downward.
                    xCenterOuter = centerX + (float) (arcRadius * Math.sin(2 * Math.PI * (1 - t)));
                    yCenterOuter = centerY + (float) (arcRadius * Math.cos(2 * Math.PI * (1 - t)));
                    trackPaint.setColor(trackColor);
                    // Dot size shrinks as maxProgress grows and grows with the sweep, so neighbors
                    // keep similar spacing; the defaults give about r/24.5.
                    canvas.drawCircle(xCenterOuter, yCenterOuter, ((float) r / 30f * (20f / maxProgress) * ((float) sweepAngle / 270f)), trackPaint);
                }

                for (int i = 3; i <= minProg; i++) {
                    float t = 15 / 360f + sweepAngle / 360f * i / (maxProgress + 5);

                    xCenterOuter = centerX + (float) (arcRadius * Math.sin(2 * Math.PI * (1 - t)));
                    yCenterOuter = centerY + (float) (arcRadius * Math.cos(2 * Math.PI * (1 - t)));

                    // With the default arcRadius = r, this is twice the track dot size, so a
                    // filled dot covers the track dot under it.
                    canvas.drawCircle(xCenterOuter, yCenterOuter, ((float) arcRadius / 15f * (20f / maxProgress) * ((float) sweepAngle / 270f)), progressPaint);
                }

                // Same angle formula as the dots with the raw progress, so the pointer aims at the
                // current dot; it runs from 40% to 60% of r, inside the inner disk, and is drawn
                // last so it sits on top.
                float t = 15 / 360f + sweepAngle / 360f * progress / (maxProgress + 5);
                xCenterOuter = centerX + (float) ((r * 0.4f) * Math.sin(2 * Math.PI * (1 - t)));
                yCenterOuter = centerY + (float) ((r * 0.4f) * Math.cos(2 * Math.PI * (1 - t)));
                xCenterInner = centerX + (float) ((r * 0.6f) * Math.sin(2 * Math.PI * (1 - t)));
                yCenterInner = centerY + (float) ((r * 0.6f) * Math.cos(2 * Math.PI * (1 - t)));

                // The disks are drawn after the dots and cover the center; the label sits 1.1 r
                // below the center, just under the ring.
                trackPaint.setColor(outerCircleColor);
                canvas.drawCircle(centerX, centerY, outerRadius, trackPaint);
                trackPaint.setColor(innerCircleColor);
                canvas.drawCircle(centerX, centerY, innerRadius, trackPaint);
                canvas.drawText(label, centerX, centerY + (float) (r * 1.1), textPaint);

                canvas.drawLine(xCenterOuter, yCenterOuter, xCenterInner, yCenterInner, linePaint);
            } catch (Exception e) {
            }
        }
        else
        {
            int r;
            float xCenterOuter;
            float yCenterOuter;
            float xCenterInner;
            float yCenterInner;
            try {
                r = (int) (Math.min(centerX, centerY) * 0.90625f);
                if (sweepAngle == -1)
                    sweepAngle = 300;
                if (innerRadius == -1)
                    innerRadius = (float) r * (11f / 15);
                if (outerRadius == -1)
                    outerRadius = (float) r * (13f / 15);
                if (arcRadius == -1)
                    arcRadius = r;


                // Paints switch to stroke for the arcs; trackPaint goes back to fill below for the
                // disks, while progressPaint stays stroked.
                trackPaint.setColor(trackColor);
                trackPaint.setStrokeWidth(trackStrokeWidth);
                trackPaint.setStyle(Paint.Style.STROKE);
                progressPaint.setColor(progressColor);
                progressPaint.setStrokeWidth(progressStrokeWidth);
                progressPaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(lineStrokeWidth);
                linePaint.setColor(lineColor);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);


                float minProg = Math.min(progress, maxProgress + 2);
                arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
                // Canvas angles run clockwise from 3 o'clock, so a start of 120° is 30° clockwise
                // of straight down, matching the 30° offset in the pointer angle below.
                canvas.drawArc(arcBounds, 30 + 90f, sweepAngle, false, trackPaint);
                // The filled sweep is the level's share: with 20 levels and 300°, progress 12
                // (public 10) fills 150°.
                canvas.drawArc(arcBounds, 30 + 90f, (sweepAngle / (float) maxProgress) * (minProg - 2), false, progressPaint);


                // Unlike dot mode, this maps public value 0 to the arc start and maxProgress to
                // its end.
                float t = 30 / 360f + sweepAngle / 360f * ((progress - 2) / maxProgress);

                xCenterOuter = centerX + (float) ((r * 0.4f) * Math.sin(2 * Math.PI * (1 - t)));
                yCenterOuter = centerY + (float) ((r * 0.4f) * Math.cos(2 * Math.PI * (1 - t)));
                xCenterInner = centerX + (float) ((r * 0.6f) * Math.sin(2 * Math.PI * (1 - t)));
                yCenterInner = centerY + (float) ((r * 0.6f) * Math.cos(2 * Math.PI * (1 - t)));

                trackPaint.setStyle(Paint.Style.FILL);
                trackPaint.setColor(outerCircleColor);
                canvas.drawCircle(centerX, centerY, outerRadius, trackPaint);
                trackPaint.setColor(innerCircleColor);
                canvas.drawCircle(centerX, centerY, innerRadius, trackPaint);
                canvas.drawText(label, centerX, centerY + (float) (r * 1.1), textPaint);

                canvas.drawLine(xCenterOuter, yCenterOuter, xCenterInner, yCenterInner, linePaint);
            }catch(Exception e){}
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the radii are cleared; the next onDraw recomputes them from the new size.
        innerRadius = outerRadius = arcRadius = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Down only records the step under the finger; the level changes only on later moves,
            // so a tap does not jump to the touched spot.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float xc = event.getX() - centerX;
                float yc = event.getY() - centerY;

                // In screen coordinates atan2 gives 0° to the right and 90° straight down;
                // subtracting 90 and wrapping negatives gives 0° to 360° clockwise from straight
                // down, the same origin the drawing uses.
                float angle = (float) (Math.atan2(yc, xc) * 180 / Math.PI);
                float up = 0;
                angle -= 90;
                if (angle < up)
                    angle += 360;

                // A full turn is split into maxProgress + 5 steps; with 20 levels a touch left of
                // center (90°) is step 6 and one above it (180°) is step 12.
                float step = (float) Math.floor(angle / 360F * (maxProgress + 5));
                lastStep = step;
                return true;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float xc = event.getX() - centerX;
                float yc = event.getY() - centerY;

                float angle = (float) (Math.atan2(yc, xc) * 180 / Math.PI);
                float up = 0;
                angle -= 90;

                if (angle < up)
                    angle += 360;

                float step = (float) Math.floor(angle / 360F * (maxProgress + 5));

                // wrapping past the top of the dial moves one step instead of jumping
                if (step / (maxProgress + 4) > 0.75f && (lastStep - up) / (maxProgress + 4) < 0.25f) {
                    progress--;

                    if (progress < 3)
                        progress = 3;

                    lastStep = step;

                } else if (lastStep / (maxProgress + 4) > 0.75f && (step - up) / (maxProgress + 4) < 0.25f) {
                    progress++;

                    if (progress > maxProgress + 2)
                        progress = maxProgress + 2;

                    lastStep = step;
                } else {
                    // Normal drag adds the step difference and clamps to 3..maxProgress + 2; steps
                    // are whole numbers, so an integer progress stays an integer.
                    progress += step - lastStep;

                    if (progress > maxProgress + 2)
                        progress = maxProgress + 2;

                    if (progress < 3)
                        progress = 3;

                    lastStep = step;
                }

                // The redraw also reports the new value to the listener from onDraw.
                invalidate();
                return true;
            }
        }catch(Exception e){}

        // Reached for up and other actions, or after a swallowed exception: up is always consumed,
        // and anything else follows the base View's answer.
        if (event.getAction() != MotionEvent.ACTION_UP && !super.onTouchEvent(event))
            return false;
        else

            return true;
    }


    /**
     * Sets the label that is displayed at the lower part of the view
     *
     * @param label The text that should be displayed.
     */
    public void setLabel(String label)
    {
        this.label = label;
        invalidate();
    }

    /**
     * The Interface which will inform us if the progress is changed (equalizer scrolled).
     */
    private OnProgressChangedListener listener;
    public interface OnProgressChangedListener {
        void onProgressChanged(int i);
    }

    /**
     * Sets the Listener that will be called if the progress changed (equalizer scrolled).
     *
     * @param listener the listener to notify
     */
    public void setOnProgressChangedListener(OnProgressChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the current progress of the EqView.
     *
     * @param i the new progress value
     */
    public void setProgress(int i)
    {
        // No clamping here; an out-of-range value is stored and reported as given until a drag
        // clamps it.
        progress = i + 2;
        invalidate();
    }

}
