/*
 * Stand-in for the rotary dial of the rotary dial library (com.sdsmdg.harjot:croller), which no
 * registry reachable here serves. Written from this app's callers: a dial of progress 0 to 120,
 * drawn as a back circle, a progress arc and an indicator, and turned by touch.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    private static final int MAX = 120;
    /**
     * The arc starts at the lower left (135 degrees, clockwise from three o'clock) and sweeps 270
     * degrees to the lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private int progress;
    private int progressPrimaryColor = Color.WHITE;
    private int indicatorColor = Color.WHITE;
    private int backCircleColor = Color.GRAY;
    private OnCrollerChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the value and redraws; the listener is not called.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressPrimaryColor(int color) {
        progressPrimaryColor = color;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setBackCircleColor(int color) {
        backCircleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float thick = Math.min(cx, cy) / 8;
        float radius = Math.min(cx, cy) - thick;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = SWEEP_ANGLE * progress / MAX;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thick / 3);
        paint.setColor(backCircleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStrokeWidth(thick);
        paint.setColor(progressPrimaryColor);
        canvas.drawArc(oval, START_ANGLE, sweep, false, paint);

        double angle = Math.toRadians(START_ANGLE + sweep);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), thick, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag away from the dial.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                int newProgress = progressAt(event.getX(), event.getY());
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (listener != null)
                        listener.onProgressChanged(this, newProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The progress at the angle of (x, y) around the centre. The gap below the centre, outside the
     * arc, goes to the nearer end.
     */
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        double fromStart = ((angle - START_ANGLE) % 360 + 360) % 360;
        if (fromStart > SWEEP_ANGLE)
            return fromStart > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : MAX;
        return (int) Math.round(fromStart / SWEEP_ANGLE * MAX);
    }
}
