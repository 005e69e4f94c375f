/*
 * Exercises the saved images screen against real files written into the saved folder on mounted
 * external storage. Each test writes photos with writeSaved, either grants storage through
 * startGranted or leaves it refused, then builds SavedImageActivity and reads the grid's adapter
 * and the intents the activity starts. The viewer intent carries the rows as JSON under
 * DATA_PHOTOS_DETAIL_INTENT. rows and paths decode that JSON to learn which file each row holds,
 * because rows follow the folder's listing order, not the order of writing. The last test works on
 * the adapter alone, without the activity.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrizo.imageeffect.adapter.SavedImageAdapter;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.UtilDroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The saved images screen: the grid of ImageMagic/Images, multi-select delete and the viewer it
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    /**
     * The saved folder on external storage. setUp creates it, and
     * emptyTextShowsBeforeAnythingIsSaved deletes it again.
     */
    private File folder;

    @Before
    public void setUp() {
        // Storage must be mounted before the folder can be made. mkdirs returns false when the
        // folder already exists or cannot be created, so the assertion also checks that each test
        // starts without the folder.
        EditorTestSupport.mountStorage();
        folder = new File(Environment.getExternalStorageDirectory(), UtilDroid.folderSavedName);
        assertTrue(folder.mkdirs());
    }

    @Test
    public void gridListsSavedImagesButTemporaryFilesAndTapOpensViewer() throws Exception {
        // Only these three paths count as saved images. The two files written next share the
        // folder but must not become rows.
        Set<String> saved = writeSaved("one.jpg", "two.jpg", "three.jpg");
        // the paint screen's temporary file, as saveImageBitmap names it, and the share file
        writeSaved(UtilDroid.fileNameTempPaint + ".jpg", UtilDroid.fileNameTempToShare + ".jpg");
        SavedImageActivity activity = startGranted();
        RecyclerView grid = activity.findViewById(R.id.recycler_saved);

        // Five files give three rows: the paint and share temporary files are left out.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_saved_image).getVisibility());

        // Tapping row 1 must open ImageDetailActivity at position 1 with every listed image. The
        // images are compared as a set because their order is the folder's.
        EditorTestSupport.row(grid, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("DATA_CURRENT_POS_PHOTO_INTENT", -1));
        assertEquals(saved, paths(detail));
    }

    @Test
    public void deleteRemovesTickedImagesAndToastsWhenNoneTicked() throws Exception {
        writeSaved("one.jpg", "two.jpg", "three.jpg");
        SavedImageActivity activity = startGranted();
        RecyclerView grid = activity.findViewById(R.id.recycler_saved);
        View delete = activity.findViewById(R.id.ll_delete);

        // With nothing ticked, Delete only shows a toast, and the folder still holds all three
        // files.
        delete.performClick();
        assertEquals(activity.getString(R.string.txt_no_image_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(3, folder.list().length);

        // which files are rows 0 and 2 is the folder's listing order: read it from the rows
        EditorTestSupport.row(grid, 1).performClick();
        // The viewer intent is used here only to read the row order; the activity it names is
        // never built.
        List<ItemEditTypeInfo> rows = rows(shadowOf(activity).getNextStartedActivity());
        EditorTestSupport.row(grid, 0).findViewById(R.id.imb_select).performClick();
        EditorTestSupport.row(grid, 2).findViewById(R.id.imb_select).performClick();
        delete.performClick();

        // Rows 0 and 2 were ticked, so their files are gone from disk. One row is left, so the
        // empty text stays hidden.
        assertFalse(new File(rows.get(0).getFileLocalPathOriginal()).exists());
        assertFalse(new File(rows.get(2).getFileLocalPathOriginal()).exists());
        assertTrue(new File(rows.get(1).getFileLocalPathOriginal()).exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_saved_image).getVisibility());

        // the last one ticked and deleted: the empty text shows
        EditorTestSupport.row(grid, 0).findViewById(R.id.imb_select).performClick();
        delete.performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_saved_image).getVisibility());
    }

    @Test
    public void asksStoragePermissionWithCode21AndGrantLoadsTheGrid() throws Exception {
        writeSaved("one.jpg", "two.jpg");
        // Built without a grant, the activity must request storage with code 21 and leave the grid
        // empty until the answer arrives.
        SavedImageActivity activity = Robolectric.buildActivity(SavedImageActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_saved);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, grid.getAdapter().getItemCount());

        // As in the editor test, the grant is recorded before the callback, so loading the folder
        // afterwards finds storage permitted. The grid then lists both files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void emptyTextShowsBeforeAnythingIsSaved() {
        // a fresh install: the folder does not exist yet
        assertTrue(folder.delete());
        SavedImageActivity activity = startGranted();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_saved_image).getVisibility());
    }

    @Test
    public void viewerSharesThePageOnScreen() throws Exception {
        // writeSaved makes these 8x16 and 12x24, so comparing widths below tells the two pages
        // apart.
        writeSaved("small.jpg", "large.jpg");
        SavedImageActivity saved = startGranted();
        EditorTestSupport.row(saved.findViewById(R.id.recycler_saved), 0).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        // The file of row 1 is read from the intent, since the folder order decides which file
        // that is.
        String other = rows(intent).get(1).getFileLocalPathOriginal();
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        ViewPager pager = detail.findViewById(R.id.photo_pager);
        assertEquals(0, pager.getCurrentItem());

        // Swiping makes page 1 the page on screen. waitFor then holds the check until that page's
        // image view has a drawable.
        pager.setCurrentItem(1);
        Bitmap page = BitmapFactory.decodeFile(other);
        ImageView shown = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.iv_photo);
        EditorTestSupport.waitFor(() -> shown.getDrawable() != null);
        assertEquals(page.getWidth(), shown.getDrawable().getIntrinsicWidth());

        // Done must share the page on screen. The chooser wraps an intent whose stream is a
        // content URI under the app's authority. Decoding that stream must give the size of page
        // 1, which shows page 1 was shared, not page 0.
        detail.findViewById(R.id.imb_done).performClick();
        EditorTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.renrizo.imageeffect", stream.getAuthority());
        Bitmap shared;
        // try-with-resources closes the content stream even if decoding throws.
        try (InputStream in = detail.getContentResolver().openInputStream(stream)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(page.getWidth(), shared.getWidth());
        assertEquals(page.getHeight(), shared.getHeight());
    }

    @Test
    public void aRowReboundWhileItsPhotoLoadsShowsOnlyTheNewPhoto() throws Exception {
        // Two rows whose photos differ in width, 30 and 20, so the width of the drawable that ends
        // up in the view shows which row's load won.
        ItemEditTypeInfo first = new ItemEditTypeInfo();
        first.setDrawablePath("file://" + EditorTestSupport.writePhoto("first.png", 30, 30));
        ItemEditTypeInfo second = new ItemEditTypeInfo();
        second.setDrawablePath("file://" + EditorTestSupport.writePhoto("second.png", 20, 20));
        SavedImageAdapter adapter = new SavedImageAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setData(Arrays.asList(first, second));

        ImageView photo = EditorTestSupport.rebindWhileLoading(adapter, R.id.iv_photo);
        // The view must end with the second row's 20-wide photo, and the first row must record no
        // load failure from the load it gave up.
        assertEquals(20, photo.getDrawable().getIntrinsicWidth());
        assertEquals(0, first.getTimesToLoadFail());
    }

    /**
     * Storage is granted before the activity is built, so the folder is loaded when the activity
     * is created.
     */
    private SavedImageActivity startGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SavedImageActivity.class).setup().get();
    }

    /**
     * Writes each name into the saved folder as a photo and returns the absolute paths. The size
     * grows by 4 for each file already written, so three names give 8x16, 12x24 and 16x32.
     */
    private Set<String> writeSaved(String... names) throws Exception {
        Set<String> paths = new HashSet<>();
        for (String name : names) {
            // each photo its own size
            int size = 8 + 4 * paths.size();
            paths.add(EditorTestSupport.writePhoto(UtilDroid.folderSavedName + name, size, 2 * size).getAbsolutePath());
        }
        return paths;
    }

    /**
     * Gson turns the viewer intent's JSON back into ItemEditTypeInfo rows. The anonymous TypeToken
     * subclass keeps the List element type, which a plain class literal would lose.
     */
    private static List<ItemEditTypeInfo> rows(Intent detail) {
        return new Gson().fromJson(detail.getStringExtra("DATA_PHOTOS_DETAIL_INTENT"),
                new TypeToken<List<ItemEditTypeInfo>>() { }.getType());
    }

    /**
     * Collects the rows' original file paths into a set, so they compare with writeSaved's result
     * whatever the row order.
     */
    private static Set<String> paths(Intent detail) {
        Set<String> paths = new HashSet<>();
        for (ItemEditTypeInfo item : rows(detail)) {
            paths.add(item.getFileLocalPathOriginal());
        }
        return paths;
    }
}
