/*
 * A text view whose font size follows a two-finger pinch, between one and three times its size at
 * construction. Each touch goes to the view's own handling and then to a scale detector, whose
 * listener updates a running factor and reapplies the size.
 */
package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ZoomTextView extends TextViewOutline {
    private static final String TAG = "ZoomTextView";
    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.f;
    /**
     * Size at construction; every pinch size is computed from it, even after updateTextSize.
     */
    private float defaultSize;

    public ZoomTextView(Context context) {
        super(context);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ZoomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        defaultSize = getTextSize();
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setMinWidth(UtilDroid.wScreen/3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }
    /**
     * Sets an absolute pixel size but leaves defaultSize and mScaleFactor as they were, so the
     * next pinch resizes from the original size.
     */
    public void updateTextSize(float textSize){
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 3.0f));

            setTextSize(TypedValue.COMPLEX_UNIT_PX, (defaultSize * mScaleFactor));
            Log.e(TAG, String.valueOf(mScaleFactor));
            return true;
        }
    }

}
