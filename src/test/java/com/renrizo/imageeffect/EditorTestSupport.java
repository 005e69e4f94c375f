package com.renrizo.imageeffect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: storage, a photo on it, the editor started on it as the program starts
 * it, a list's rows, and waiting for work that runs on background threads.
 */
final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /**
     * Mounts this test's external storage. Each test gets a new folder, and FileProvider caches
     * the roots of an authority, so the previous test's roots are dropped.
     */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A PNG photo on external storage: left half red, right half blue. */
    static File writePhoto(String name, int width, int height) throws IOException {
        mountStorage();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts the editor on a photo, as Landing does, and waits until the photo is shown. */
    static MagicPictureActivity startEditor(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagicPictureActivity.class);
        intent.putExtra("DataPictureSingleIntent", "file://" + photo.getAbsolutePath());
        final MagicPictureActivity activity = Robolectric.buildActivity(MagicPictureActivity.class, intent)
                .setup().get();
        final FrameLayout frame = activity.findViewById(R.id.frame_root);
        // background, photo and frame overlay
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frame.getChildCount() >= 3;
            }
        });
        return activity;
    }

    /** The row of a list at a position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /**
     * Binds a new row of a list's adapter to position 0 and, once that image has loaded but
     * before it is shown, to position 1, as a recycled row is; returns the row's image view once
     * it shows an image.
     */
    @SuppressWarnings("unchecked")
    static ImageView rebindWhileLoading(RecyclerView.Adapter adapter, int imageId) throws Exception {
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.bindViewHolder(row, 0);
        // the main looper is not run, so the loaded image waits there to be shown
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        adapter.bindViewHolder(row, 1);
        final ImageView image = row.itemView.findViewById(imageId);
        waitFor(() -> image.getDrawable() != null);
        return image;
    }

    /** Runs the main looper, collects garbage and lets background threads work until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // a collection while the work runs, as on a device, frees what is only weakly held
                System.gc();
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
