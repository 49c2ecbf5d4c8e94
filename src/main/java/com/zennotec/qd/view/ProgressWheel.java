/*
 * Draws a fixed-length arc with round caps that turns at a constant speed, and asks for a new
 * frame after every draw while spinning is set. Each frame advances the angle by the time since
 * the previous frame, so the speed does not depend on the frame rate. lastFrameTime is set to zero
 * on start and when the view becomes visible, so the first frame after a pause adds no angle. The
 * requested size comes from a radius and a stroke width, both scaled by screen density.
 */
package com.zennotec.qd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中转圈控件：一段圆弧绕圆心旋转。startSpinning开始转，stopSpinning停止并不再画弧，可见性由调用方控制。
 */
public class ProgressWheel extends View {
    /** Degrees per second. */
    private static final float SPIN_SPEED = 270f;
    /** Length of the turning arc in degrees. */
    private static final float ARC_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int barWidth;
    private int circleRadius;
    // Spins from the start; several screens only ever stop it.
    private boolean spinning = true;
    private float angle;
    private long lastFrameTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int barColor = 0xFF5588FF;
        // Density scaling example: at density 2 the stroke is 6 px and the radius below is 40 px.
        barWidth = (int) (3 * density);
        circleRadius = (int) (20 * density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(barColor);
    }

    public void startSpinning() {
        spinning = true;
        lastFrameTime = 0;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is one diameter plus one stroke width, because the stroke is centred on the
        // circle and half of it sticks out on each side; with the numbers above, 2*40+6 = 86 px
        // before padding.
        int size = 2 * circleRadius + barWidth;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        // The radius shrinks when the view gets less room than it asked for, keeping the whole
        // stroke inside the content box; for example, 60 px of content with a 6 px stroke gives
        // (60-6)/2 = 27.
        float radius = Math.min(circleRadius, (Math.min(contentW, contentH) - barWidth) / 2f);
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime != 0) {
            // A 16 ms frame at 270 degrees per second adds 4.32 degrees, and the modulo keeps the
            // angle within 0 to 360.
            angle = (angle + (now - lastFrameTime) * SPIN_SPEED / 1000f) % 360f;
        }
        lastFrameTime = now;
        // Canvas angle 0 points right, so subtracting 90 makes angle 0 start the arc at the top of
        // the circle.
        canvas.drawArc(circleBounds, angle - 90, ARC_LENGTH, false, barPaint);
        // This schedules the next frame, so the loop ends only when onDraw returns early with
        // spinning false.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // Restart the clock so the arc does not jump after being hidden.
            lastFrameTime = 0;
        }
    }
}
