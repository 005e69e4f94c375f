// Stand-in for the Android Image Cropper library's CropImageView, which no registry here serves:
// shows a bitmap fit-centred under a crop window that the user moves (drag inside) and resizes
// (drag a corner), and cuts that window out of the bitmap for getCroppedImageAsync.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap with a crop window. The window is kept in bitmap pixels and starts 10% inside each
 * edge, so cropping works whether or not the view has been laid out.
 */
public class CropImageView extends View {

    /** Receives the result of getCroppedImageAsync. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The cropped bitmap, or null when there was no bitmap to crop. */
    public static class CropResult {

        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * The library's result also carries an error, a URI and the crop rectangles, while this
         * one holds only the bitmap.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final float INSET = 0.1f;
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final float density = getResources().getDisplayMetrics().density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF crop = new RectF();
    private final RectF image = new RectF();
    private final RectF window = new RectF();
    private final Matrix toView = new Matrix();
    private Bitmap bitmap;
    private OnCropImageCompleteListener listener;
    private float scale;
    private float offsetX;
    private float offsetY;
    private int drag = NONE;
    private float lastX;
    private float lastY;

    /**
     * Only the constructor that takes attributes exists here; the library also has one that takes
     * just a Context.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            crop.set(w * INSET, h * INSET, w * (1 - INSET), h * (1 - INSET));
        }
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Cuts the crop window out of the bitmap and hands it to the listener, posted on the main looper. */
    public void getCroppedImageAsync() {
        // The bitmap is cut on the main thread inside this posted runnable, whereas the library
        // crops in a background task and only delivers the result on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                if (bitmap != null) {
                    int left = Math.min(Math.round(crop.left), bitmap.getWidth() - 1);
                    int top = Math.min(Math.round(crop.top), bitmap.getHeight() - 1);
                    int width = Math.max(1, Math.min(Math.round(crop.right), bitmap.getWidth()) - left);
                    int height = Math.max(1, Math.min(Math.round(crop.bottom), bitmap.getHeight()) - top);
                    cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
                }
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                }
            }
        });
    }

    /** Maps bitmap pixels to the view, fit-centred. */
    private void updateMatrix() {
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2f;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        toView.setScale(scale, scale);
        toView.postTranslate(offsetX, offsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, toView, bitmapPaint);
        image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        toView.mapRect(image);
        toView.mapRect(window, crop);
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);
        canvas.drawRect(window, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        updateMatrix();
        // The touch point in bitmap pixels.
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density / scale;
                drag = NONE;
                // Only the four corners and the inside of the window can be grabbed here; the
                // library's crop overlay also lets each edge be dragged on its own.
                for (int corner = 0; corner < 4; corner++) {
                    float cornerX = corner % 2 == 0 ? crop.left : crop.right;
                    float cornerY = corner < 2 ? crop.top : crop.bottom;
                    if (Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach) {
                        drag = corner;
                        break;
                    }
                }
                if (drag == NONE && crop.contains(x, y)) {
                    drag = MOVE;
                }
                if (drag == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == MOVE) {
                    float dx = clamp(x - lastX, -crop.left, bitmap.getWidth() - crop.right);
                    float dy = clamp(y - lastY, -crop.top, bitmap.getHeight() - crop.bottom);
                    crop.offset(dx, dy);
                } else if (drag != NONE) {
                    float min = Math.min(32 * density / scale,
                            Math.min(bitmap.getWidth(), bitmap.getHeight()) * INSET);
                    if (drag % 2 == 0) {
                        crop.left = clamp(x, 0, crop.right - min);
                    } else {
                        crop.right = clamp(x, crop.left + min, bitmap.getWidth());
                    }
                    if (drag < 2) {
                        crop.top = clamp(y, 0, crop.bottom - min);
                    } else {
                        crop.bottom = clamp(y, crop.top + min, bitmap.getHeight());
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
