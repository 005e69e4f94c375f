package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view the user draws on with a finger. Each stroke keeps the colour it was drawn in, and the
 * bounds of every point drawn are kept in minX, minY, maxX and maxY (view coordinates).
 */
public class PaintDrawer extends View {

    /**
     * Told each time a finger goes down on the view.
     */
    public interface TouchOnSignatureViewInterface {
        void touchOnSignatureView();
    }

    private static final float STROKE_WIDTH_DP = 4;

    /** Bounds of every point drawn since the last clear; all 0 before the first point. */
    public float minX, minY, maxX, maxY;
    /** Centre and size of the last crop, set by the caller. */
    public int xCenter, yCenter, wPaint, hPaint;

    private TouchOnSignatureViewInterface listener;
    private List<Path> paths = new ArrayList<>();
    private List<Paint> paints = new ArrayList<>();
    private Path currentPath;
    private int currentColor = Color.BLACK;
    private float strokeWidth;
    private boolean hasPoint = false;

    public PaintDrawer(Context context, TouchOnSignatureViewInterface listener) {
        super(context);
        this.listener = listener;
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Strokes started after this call use color; earlier strokes keep theirs.
     */
    public void updateColorPaint(int color) {
        currentColor = color;
    }

    /**
     * Removes every stroke and resets the bounds to 0.
     */
    public void clear() {
        paths.clear();
        paints.clear();
        currentPath = null;
        hasPoint = false;
        minX = 0;
        minY = 0;
        maxX = 0;
        maxY = 0;
        invalidate();
    }

    /**
     * Returns a bitmap of layout as drawn, the size of layout, on a white background.
     */
    public Bitmap saveToBitmap(View layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.touchOnSignatureView();
                }
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(createPaint(currentColor));
                updateBounds(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        float hx = event.getHistoricalX(i);
                        float hy = event.getHistoricalY(i);
                        currentPath.lineTo(hx, hy);
                        updateBounds(hx, hy);
                    }
                    currentPath.lineTo(x, y);
                    updateBounds(x, y);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        currentPath = null;
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private void updateBounds(float x, float y) {
        if (!hasPoint) {
            minX = x;
            maxX = x;
            minY = y;
            maxY = y;
            hasPoint = true;
            return;
        }
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }
}
