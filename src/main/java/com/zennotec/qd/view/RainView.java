/*
 * Draws falling rain drops that all share one bitmap. Each size change resets the list to 10 new
 * Rain drops across the width and starts a 4-second ValueAnimator. On each frame of that animator,
 * RainUpdateListener moves the drops and invalidates the view, and onDraw paints each drop at its
 * position. numFlakes is kept equal to flakes.size() by addFlakes and removeFlakes.
 */
package com.zennotec.qd.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.zennotec.qd.R;
import com.zennotec.qd.entity.Rain;

import java.util.ArrayList;

/**
 * 下雨效果
 */
public class RainView extends View {
    //下雨片数
    int numFlakes = 0;
    //片集合
    ArrayList<Rain> flakes = new ArrayList<>();
    //默认时间
    static final int DEFAULT_MOVE_SPEED = 125;
    /**
     * Written by RainUpdateListener on each frame to measure the interval since the previous
     * frame.
     */
    long lastFrameTime;
    //动画
    public ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    /**
     * Counts the frames drawn within a window that resets once more than 1000 ms have passed.
     */
    long lastFpsTime;
    int frameCount = 0;
    //雨滴图片
    Bitmap rainBitmap;
    /**
     * Reused for every drop in each draw, so no matrix is allocated per frame.
     */
    Matrix matrix = new Matrix();

    int getNumFlakes() {
        return numFlakes;
    }

    private void setNumFlakes(int numFlakes) {
        this.numFlakes = numFlakes;
    }

    /**
     * Uses getWidth(), so it is useful only after layout; onSizeChanged calls it once the width is
     * known.
     */
    public void addFlakes(int numFlakes) {
        for (int i = 0; i < numFlakes; ++i) {
            flakes.add(Rain.createFlake(getWidth(), rainBitmap, getContext()));
        }
        setNumFlakes(this.numFlakes + numFlakes);
    }

    void removeFlakes(int numFlakes) {
        for (int i = 0; i < numFlakes; ++i) {
            // Removes from the end; asking for more drops than exist throws
            // IndexOutOfBoundsException.
            flakes.remove(this.numFlakes - i - 1);
        }
        setNumFlakes(this.numFlakes - numFlakes);
    }

    public RainView(Context context, String weatherMain) {
        super(context);
        // The bitmap is decoded once and handed to every Rain drop created by addFlakes.
        rainBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.rain);
        animator.addUpdateListener(new RainUpdateListener(this));
        animator.setDuration(4000);
        animator.addListener(new RainAnimatorListener(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Set up content.
        flakes.clear();
        // Clearing first means a resize replaces the drops instead of adding to them.
        setNumFlakes(0);
        addFlakes(10);
        lastFrameTime = lastFpsTime = System.currentTimeMillis();
        frameCount = 0;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numFlakes; ++i) {
            Rain flake = flakes.get(i);
            // The two translations net to (x, y); for example, width 20 and x 100 gives -10 and
            // then +110, which lands at 100.
            matrix.setTranslate(-flake.width / 2, -flake.height / 2);
            matrix.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
            canvas.drawBitmap(flake.bitmap, matrix, null);
        }
        // Update frame count
        frameCount++;
        long now = System.currentTimeMillis();
        long elapsedMillis = (now - lastFpsTime);
        // After more than a second, the counting window restarts from this frame.
        if (elapsedMillis > 1000) {
            lastFpsTime = now;
            frameCount = 0;
        }
    }
}
