package com.renrizo.imageeffect.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text twice: first as a white stroke, then filled in its own colour,
 * so the text stays readable on any photo.
 */
public class TextViewOutline extends TextView {
    private static final int OUTLINE_COLOR = Color.WHITE;
    private static final float OUTLINE_WIDTH_PX = 4;
    private boolean isDrawingOutline;

    public TextViewOutline(Context context) {
        super(context);
    }

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewOutline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidate() {
        // setTextColor invalidates; the colour swaps inside onDraw must not schedule another draw.
        if (!isDrawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView.onDraw sets the paint colour from the current text colour, so the outline
        // colour goes through setTextColor and the real colours are restored for the fill pass.
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        isDrawingOutline = true;
        setTextColor(OUTLINE_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(OUTLINE_WIDTH_PX);
        super.onDraw(canvas);
        setTextColor(textColors);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        isDrawingOutline = false;
    }
}
