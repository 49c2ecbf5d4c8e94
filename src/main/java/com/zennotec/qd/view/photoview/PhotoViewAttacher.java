/*
 * Switches the ImageView to matrix scaling and builds its image matrix from two parts: baseMatrix
 * fits the drawable into the padded view area, and suppMatrix holds the user's zoom and pan. Touch
 * events go to a scale detector and a gesture detector. Each of their handlers changes suppMatrix,
 * then checkBounds shifts it so the image covers the view or is centred in it, and applyMatrix
 * pushes the combined matrix to the view. Scale is read from suppMatrix alone, so 1 means fitted,
 * and any layout size change calls update, which drops the zoom.
 */
package com.zennotec.qd.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放：双指缩放、双击放大/还原、放大后拖动查看；单击回调OnViewTapListener，长按转给View的长按监听。
 * 图片未放大或拖到左右边缘时，横向拖动交还给父容器（如ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        /** x and y are in view coordinates. */
        void onViewTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted image: 1 is the fit and 3 is three times that size.
     */
    private static final float MIN_SCALE = 1f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /** Fits the drawable into the view (centred). */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and pan on top of baseMatrix. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * A scratch matrix reused for every composition, so no new Matrix is allocated on each touch
     * move.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new TapListener());
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Call after the drawable or the view size changed: fits the image again, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, a laid-out view or an intrinsic size (some drawables report -1),
        // baseMatrix stays the identity.
        if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewW, viewH);
            // CENTER scales evenly to fit both sides and centres the result; a 1000x500 image in a
            // 500x500 area gets scale 0.5 and a y offset of (500-250)/2 = 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(matrixValues);
        // Reading only the x scale works because suppMatrix is only ever scaled evenly and
        // translated, never rotated.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom focus points and pan distances taken from
        // touch events act directly in view coordinates.
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private boolean getDisplayRect(RectF out) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return false;
        }
        // Mapping the drawable's own bounds through the current matrices gives the rectangle the
        // image now covers in the view.
        out.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(out);
        return true;
    }

    /**
     * Keeps the image inside the view: centred along an axis where it is smaller than the view,
     * no empty margin along an axis where it is larger.
     */
    private void checkBounds() {
        if (!getDisplayRect(displayRect)) {
            return;
        }
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        suppMatrix.postTranslate(correction(displayRect.left, displayRect.right, viewW),
                correction(displayRect.top, displayRect.bottom, viewH));
        applyMatrix();
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // A smaller image is centred: 300 px wide in a 500 px view with its left edge at 50
            // gives (500-300)/2-50 = 50, so the left edge moves to 100.
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            // A larger image with a gap on the left, for example a left edge at 20, is shifted by
            // -20 so it meets the edge.
            return -start;
        }
        if (end < viewSize) {
            // A right edge at 480 in a 500 px view is shifted by +20 so no empty margin remains.
            return viewSize - end;
        }
        return 0;
    }

    /** Whether the image can still move by dx (a finger movement to the right is positive). */
    private boolean canPanHorizontally(float dx) {
        if (!getDisplayRect(displayRect)) {
            return false;
        }
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        if (dx > 0) {
            // The 0.5 px tolerance makes an image whose edge sits on the view edge after float
            // rounding count as unable to move.
            return displayRect.left < -0.5f;
        }
        return displayRect.right > viewW + 0.5f;
    }

    private void allowParentIntercept(boolean allow) {
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            // The platform call takes a "disallow" flag, hence the inversion.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without an image, the touch is left to the view's own handling.
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Keep the gesture until a drag turns out to be one the image cannot take.
            allowParentIntercept(false);
        }
        // The scale detector runs first, so its isInProgress flag is already up to date when
        // onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size fits the image again; a layout that only moves the view keeps the
        // zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (viewTapListener != null) {
                viewTapListener.onViewTap(imageView, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The 0.01 margin treats a scale within float rounding of 1 as unzoomed: a zoomed
            // image returns to the fit, an unzoomed one zooms in around the tap.
            if (getScale() > MIN_SCALE + 0.01f) {
                suppMatrix.reset();
                applyMatrix();
            } else {
                // Dividing by the current scale makes the result exactly 2.5; from scale 1.0 the
                // factor is 2.5.
                float factor = DOUBLE_TAP_SCALE / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkBounds();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The long press is passed on as the view's long click, so a long-click listener set
            // on the ImageView still fires.
            imageView.performLongClick();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While a pinch is running, finger movement is left to the scale handler and does not
            // pan the image.
            if (scaleDetector.isInProgress()) {
                return false;
            }
            // Only mostly horizontal drags are handed over, and the image is still translated
            // below; checkBounds pulls it back inside the edge.
            if (Math.abs(distanceX) > Math.abs(distanceY) && !canPanHorizontally(-distanceX)) {
                // At the edge (or not zoomed): let the pager take the horizontal drag.
                allowParentIntercept(true);
            }
            // GestureDetector reports previous minus current position, so the sign is flipped: a
            // finger moving 10 px right gives distanceX -10 and moves the image +10.
            suppMatrix.postTranslate(-distanceX, -distanceY);
            checkBounds();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            float factor = detector.getScaleFactor();
            // The result is clamped to the allowed range: at scale 2.8 with a factor of 1.2 the
            // raw 3.36 becomes 3, and the factor used becomes 3/2.8, about 1.071.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
            factor = target / scale;
            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBounds();
            return true;
        }
    }
}
