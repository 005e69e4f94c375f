package com.renrizo.imageeffect.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A rectangle drawn along the edges of the view, marking the selected sticker or text.
 */
public class BorderView extends View {
    private static final float BORDER_WIDTH_PX = 2;
    private final Paint paint = new Paint();

    public BorderView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(BORDER_WIDTH_PX);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle, so it is inset by half its width to stay inside.
        float half = BORDER_WIDTH_PX / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
