package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.renrizo.imageeffect.object.ImageFinger;

/**
 * The photo in the editor: drawn centred in the view with a matrix, moved with one finger and
 * zoomed with a pinch (from half to three times its fitted size).
 */
public class FingerView extends View {
    private final boolean isZoomLocked;
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private boolean isMovable;
    private IRunnable runItemSelected;
    private int wImage;
    private int hImage;
    private int wLayout;
    private int hLayout;
    private float scaleFactor = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    /**
     * isZoomLocked: true keeps the photo at its fitted size; false lets a pinch zoom it.
     */
    public FingerView(Activity activity, boolean isZoomLocked) {
        super(activity);
        this.isZoomLocked = isZoomLocked;
        scaleDetector = new ScaleGestureDetector(activity, new ScaleListener());
    }

    /**
     * Shows finger's bitmap at wImage x hImage, centred in a wLayout x hLayout area until the view
     * is laid out, then in the view's own size. isMovable: true lets one finger drag the photo.
     * runItemSelected runs on every touch down. parentFrameLayout is the layout the caller adds
     * this view to; the view itself needs nothing from it.
     */
    public void initData(ImageFinger finger, int wImage, int hImage, int wLayout, int hLayout,
                         boolean isMovable, FrameLayout parentFrameLayout, IRunnable runItemSelected) {
        this.wImage = wImage;
        this.hImage = hImage;
        this.wLayout = wLayout;
        this.hLayout = hLayout;
        this.isMovable = isMovable;
        this.runItemSelected = runItemSelected;
        bitmap = finger.getBitmap();
        updateMatrix();
    }

    /**
     * The new bitmap (crop, flip or effect) is fitted into the wImage x hImage box from initData,
     * keeping its aspect ratio, and centred again. The pinch zoom stays as it was.
     */
    public void updateImageData(Bitmap bitmap) {
        this.bitmap = bitmap;
        offsetX = 0;
        offsetY = 0;
        updateMatrix();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // New layout params (the overlay's size) change the area, so the photo is centred in it.
        wLayout = w;
        hLayout = h;
        updateMatrix();
    }

    private void updateMatrix() {
        // Example: a 400x300 bitmap in a 200x200 box fits at 0.5, so 200x150, and with a zoom of 2
        // it is drawn 400x300, its centre at the area's centre plus the drag offset.
        float fit = Math.min((float) wImage / bitmap.getWidth(), (float) hImage / bitmap.getHeight());
        float scale = fit * scaleFactor;
        matrix.setScale(scale, scale);
        matrix.postTranslate((wLayout - bitmap.getWidth() * scale) / 2f + offsetX,
                (hLayout - bitmap.getHeight() * scale) / 2f + offsetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isZoomLocked) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                runItemSelected.run();
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays becomes the drag reference, so the photo does not jump
                // when a pinch ends.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // The view itself never moves, so its local coordinates are a steady reference.
                if (isMovable && event.getPointerCount() == 1) {
                    offsetX += event.getX() - lastX;
                    offsetY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consumes the gesture so the following events keep arriving.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 3.0f));
            updateMatrix();
            return true;
        }
    }
}
