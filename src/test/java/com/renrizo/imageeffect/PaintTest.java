package com.renrizo.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The paint job: pick a colour, draw with a finger, Done saves the drawing cropped to the strokes
 * (plus 5 pixels each side, within the canvas) and opens it in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private PaintActivity paint;
    private LinearLayout canvas;

    @Before
    public void startPaint() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        paint = Robolectric.buildActivity(PaintActivity.class).setup().get();
        canvas = paint.findViewById(R.id.ll_paint_doodle);
        assertTrue("the canvas is laid out", canvas.getWidth() > 100 && canvas.getHeight() > 100);
    }

    /** One finger stroke through the points {x0, y0, x1, y1, ...}, as MotionEvents to the drawer. */
    private void stroke(float... points) {
        View drawer = canvas.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, points[i], points[i + 1], 0);
            drawer.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The drawing that the editor was started on; Paint is closed. */
    private Bitmap openedDrawing() {
        Intent next = shadowOf(paint).getNextStartedActivity();
        assertEquals(MagicPictureActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("DataPictureSingleIntent");
        assertTrue(path, path.startsWith("file://"));
        assertTrue(paint.isFinishing());
        return BitmapFactory.decodeFile(path.substring("file://".length()));
    }

    @Test
    public void drawingIsCroppedSavedAndOpenedAfterTheGrant() {
        View yellow = paint.findViewById(R.id.iv_yellow_color);
        View red = paint.findViewById(R.id.iv_red_color);
        assertTrue(yellow.isSelected());
        red.performClick();
        assertTrue(red.isSelected());
        assertFalse(yellow.isSelected());

        stroke(30, 40, 60, 90, 80, 70);
        stroke(95, 60, 90, 50);

        paint.findViewById(R.id.tv_done_doodle).performClick();
        assertEquals(24, shadowOf(paint).getLastRequestedPermission().requestCode);
        assertFalse("nothing saved yet", paint.isFinishing());
        shadowOf(paint).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        paint.onRequestPermissionsResult(24, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Bitmap drawing = openedDrawing();
        // the strokes span x 30..95 and y 40..90, plus 5 on each side
        assertEquals(75, drawing.getWidth());
        assertEquals(60, drawing.getHeight());
    }

    @Test
    public void clearForgetsEarlierStrokesAndTheCropStaysInTheCanvas() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        stroke(10, 10, 20, 30);
        paint.findViewById(R.id.tv_clear_doodle).performClick();

        int width = canvas.getWidth();
        // a stroke past both sides of the canvas
        stroke(-10, 200, width + 30, 260, width / 2, 240);
        paint.findViewById(R.id.tv_done_doodle).performClick();
        Bitmap drawing = openedDrawing();

        // the canvas' whole width; y 195..265, without the cleared stroke at y 10..30
        assertEquals(width, drawing.getWidth());
        assertEquals(70, drawing.getHeight());
    }
}
