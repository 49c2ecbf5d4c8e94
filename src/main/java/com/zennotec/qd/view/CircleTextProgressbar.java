/*
 * Draws a filled inner circle, an outline ring and a progress arc beneath ordinary TextView text.
 * After startCountdown, the arc shrinks from full to empty over timeMillis. A self-reposting
 * Runnable recomputes progress from the uptime elapsed since the start rather than by counting
 * ticks, so late frames do not stretch the countdown. Removing the Runnable on detach ends the
 * loop.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 圆形倒计时文字控件（欢迎页的“跳过”按钮）：实心内圆、外圈描边，进度弧在timeMillis内从满圈走到空。
 * 倒计时结束只停在空圈，不回调；结束后的跳转由调用方自己定时处理。
 */
public class CircleTextProgressbar extends TextView {

    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int outLineColor = Color.BLACK;
    private int outLineWidth = 2;
    private int inCircleColor = Color.TRANSPARENT;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 8;
    private int timeMillis = 3000;
    /** Remaining part of the ring, MAX_PROGRESS when full. */
    private int progress = MAX_PROGRESS;
    private long startTime;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // With timeMillis 3000 and 1500 ms elapsed, progress is 100 - 1500 * 100 / 3000 = 50,
            // half a ring. max(1, ...) avoids dividing by zero when timeMillis is 0.
            progress = (int) Math.max(0, MAX_PROGRESS - elapsed * MAX_PROGRESS / Math.max(1, timeMillis));
            invalidate();
            if (progress > 0) {
                // Ticks about once per percent, e.g. every 30 ms for 3000 ms, but never more often
                // than every 10 ms. There is no repost once progress reaches 0.
                postDelayed(this, Math.max(10, timeMillis / MAX_PROGRESS));
            }
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOutLineColor(int color) {
        outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width) {
        outLineWidth = width;
        invalidate();
    }

    public void setInCircleColor(int color) {
        inCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        progressLineWidth = width;
        invalidate();
    }

    /** Length of the countdown in milliseconds. */
    public void setTimeMillis(int timeMillis) {
        // A running countdown uses the new value from its next tick, since each tick divides by
        // the current value.
        this.timeMillis = timeMillis;
    }

    /** Starts (or restarts) the countdown from a full ring. */
    public void startCountdown() {
        // Removing a pending tick first keeps a restart from running two loops at once.
        removeCallbacks(countdownTick);
        progress = MAX_PROGRESS;
        startTime = SystemClock.uptimeMillis();
        post(countdownTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(countdownTick);
        super.onDetachedFromWindow();
    }

    /** A circle: the larger measured side is used for both. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text measuring 120x60 asks for 120x120, and each side is then limited by its own measure
        // spec.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller side, so the circle still fits when a spec forced a non-square size.
        float radius = Math.min(getWidth(), getHeight()) / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        // The fill stops one outline width short of the edge. The outline stroke is centred on
        // radius - outLineWidth / 2, so it lies fully inside the view.
        canvas.drawCircle(cx, cy, radius - outLineWidth, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        canvas.drawCircle(cx, cy, radius - outLineWidth / 2f, paint);

        float inset = progressLineWidth / 2f;
        arcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        paint.setStrokeWidth(progressLineWidth);
        paint.setColor(progressColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise 3.6 degrees per
        // progress point.
        canvas.drawArc(arcBounds, -90, 360f * progress / MAX_PROGRESS, false, paint);
        paint.setStrokeCap(Paint.Cap.BUTT);

        // The text is drawn last, on top of the circles.
        super.onDraw(canvas);
    }
}
