package com.renrizo.imageeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.renrizo.imageeffect.utils.FingerView;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.renrizo.imageeffect.utils.UtilPhotoProcess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Landing: a new photo from the gallery or the camera opens the editor on the processed photo
 * (and the editor's "Change image" swaps its photo the same way); Rate, Share app, back twice.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * The page that Rate opens and Share app sends as text; the Rate fallback must carry the same
     * id under the market scheme.
     */
    private static final String STORE_URL =
            "https://play.google.com/store/apps/details?id=com.renrizo.imageeffect";
    /**
     * Dangerous permissions that a test grants through the shadow application, or withholds,
     * before tapping an option.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    /**
     * Used to grant permissions, reach the shadow package manager and open the FileProvider output
     * stream.
     */
    private Application app;
    /**
     * Built fresh in setUp after storage is mounted and Gallery is registered, so its startup sees
     * both.
     */
    private LandingActivity landing;

    /** The gallery's MediaStore: every row it is asked for has _data = {@link #path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so a test can set the answer before Landing's background work queries; a null
         * path still yields one row, whose _data is null.
         */
        static String path;
        /**
         * The last URI queried, so a test can check that the picked row itself was looked up; null
         * until a query arrives.
         */
        static Uri asked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            asked = uri;
            // Only the _data column is served, whatever projection, selection or order is passed,
            // and the cursor always holds exactly one row.
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            row.addRow(new Object[]{path});
            return row;
        }

        /**
         * Returning true lets Robolectric treat the provider as started; the write methods do
         * nothing because the tests only read.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Mounted before Landing is built, since Landing fixes UtilPhotoProcess.mFilePhoto at
        // startup and that file must sit in this test's storage.
        EditorTestSupport.mountStorage();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Gallery.class, "media");
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Static, so clearing it keeps the next test from seeing this test's file.
        UtilPhotoProcess.mFilePhoto = null;
        UtilDroid.interstitialAdUtil = null;
        // Cleared so a later test that sets no path is not answered with this test's file.
        Gallery.path = null;
        Gallery.asked = null;
    }

    @Test
    public void browseGalleryOpensEditorWithProcessedPhoto() throws Exception {
        // With storage already granted, browse starts the gallery at once instead of asking first.
        shadowOf(app).grantPermissions(STORAGE);
        // A landscape 200x100 photo, whose size is checked again on the processed result.
        Gallery.path = EditorTestSupport.writePhoto("picked.png", 200, 100).getAbsolutePath();

        // ll_new opens the picture options popup that tap() then works on.
        landing.findViewById(R.id.ll_new).performClick();
        IntentForResult pick = tap(landing, R.id.tv_browse_image);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // 20 is the pick's request code; the permission grant and the direct onActivityResult
        // calls below use the same one.
        assertEquals(20, pick.requestCode);

        // Gallery ignores the id, so any row under the media authority answers with Gallery.path.
        Uri row = Uri.parse("content://media/external/images/media/7");
        shadowOf(landing).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        // The result only starts background work, so the editor start appears later and is polled
        // for.
        Intent editor = awaitStarted();
        assertEquals(row, Gallery.asked);
        assertEquals(MagicPictureActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is given the shared processed file, not the picked file's own path.
        assertEquals("file://" + UtilPhotoProcess.mFilePhoto.getAbsolutePath(),
                editor.getStringExtra("DataPictureSingleIntent"));
        // the copy of the row's file, processed: still the picked photo's size
        Bitmap processed = BitmapFactory.decodeFile(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
        assertEquals(200, processed.getWidth());
        assertEquals(100, processed.getHeight());
    }

    @Test
    public void aPickWithoutAReadableFileOpensNothingAndSaysSo() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // the shared photo file still holds an earlier pick
        Files.copy(EditorTestSupport.writePhoto("earlier.png", 50, 50).toPath(),
                UtilPhotoProcess.mFilePhoto.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The row names a file that is never written, so reading it must fail.
        Gallery.path = new File(Environment.getExternalStorageDirectory(), "gone.png").getPath();
        // a gallery row whose file is gone, then a provider that gives no cursor
        String[] picks = {"content://media/external/images/media/9", "content://documents/document/9"};
        // Each pick must add exactly one toast: after pick i the count waited for is i + 1, so
        // with two picks it is 1, then 2.
        for (int i = 0; i < picks.length; i++) {
            // Delivered straight to onActivityResult with code 20 and RESULT_OK, as a gallery
            // reply would arrive, without the popup.
            landing.onActivityResult(20, Activity.RESULT_OK, new Intent().setData(Uri.parse(picks[i])));
            // Copied into a final local so the lambda can capture it.
            final int toasts = i + 1;
            EditorTestSupport.waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals(landing.getString(R.string.kCannotGetPhoto), ShadowToast.getTextOfLatestToast());
            // Though mFilePhoto still holds the earlier pick, nothing is opened from it.
            assertNull(shadowOf(landing).getNextStartedActivity());
        }
    }

    @Test
    public void takePhotoOpensEditorWithCameraPictureAndCancelOpensNothing() throws Exception {
        // The camera option needs both permissions; granting both lets it start the capture
        // directly.
        shadowOf(app).grantPermissions(CAMERA, STORAGE);

        landing.findViewById(R.id.ll_new).performClick();
        IntentForResult capture = tap(landing, R.id.tv_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // 19 is the capture code, distinct from the pick's 20, so the result reaches the camera
        // branch.
        assertEquals(19, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.renrizo.imageeffect", output.getAuthority());

        // A cancelled capture has no data; the looper is idled so any work it posted has run
        // before checking that nothing started.
        shadowOf(landing).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(landing).getNextStartedActivity());

        // The camera writes its picture through the FileProvider URI it was handed.
        File picture = EditorTestSupport.writePhoto("shot.png", 120, 90);
        // Writing through the resolver reaches the file behind the FileProvider URI; the equal
        // lengths below show that file is mFilePhoto.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        assertEquals(picture.length(), UtilPhotoProcess.mFilePhoto.length());

        // RESULT_OK with null data: the picture must be found from the file already written, not
        // from the result intent.
        shadowOf(landing).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = awaitStarted();
        assertEquals(MagicPictureActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("file://" + UtilPhotoProcess.mFilePhoto.getAbsolutePath(),
                editor.getStringExtra("DataPictureSingleIntent"));
        // Width 120 shows the camera's picture, not some other file, reached the editor.
        assertEquals(120, BitmapFactory.decodeFile(UtilPhotoProcess.mFilePhoto.getPath()).getWidth());
    }

    @Test
    public void browseWithoutStorageAsksAndAGrantOpensGallery() {
        landing.findViewById(R.id.ll_new).performClick();
        // Without a grant, browse must not start the gallery but ask for storage under the pick's
        // code.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_browse_image).performClick();
        assertAsked(20, STORAGE);
        // Granted before the callback, as the system would, so a check made in the callback sees
        // it.
        shadowOf(app).grantPermissions(STORAGE);
        landing.onRequestPermissionsResult(20, new String[]{STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult pick = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(20, pick.requestCode);
    }

    @Test
    public void takePhotoWithoutPermissionsAsksForBothAndGrantingBothOpensCamera() {
        landing.findViewById(R.id.ll_new).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        // Both permissions go in one request, camera first, under the capture code 19.
        assertAsked(19, CAMERA, STORAGE);
        // Both granted in the one request: the photo is taken.
        shadowOf(app).grantPermissions(CAMERA, STORAGE);
        landing.onRequestPermissionsResult(19, new String[]{CAMERA, STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(19, capture.requestCode);
    }

    @Test
    public void changeImageInEditorReplacesPhotoKeepingFrame() throws Exception {
        // Landing (started in setUp) has fixed UtilPhotoProcess.mFilePhoto, as in the app.
        shadowOf(app).grantPermissions(STORAGE);
        // Started on a landscape photo so the later portrait one can be told apart by shape.
        MagicPictureActivity editor =
                EditorTestSupport.startEditor(EditorTestSupport.writePhoto("first.png", 200, 100));
        final FrameLayout frame = editor.findViewById(R.id.frame_root);
        // Child 1 of frame_root is the photo view and child 2 the overlay; references are kept to
        // compare after the swap.
        final FingerView oldPhoto = (FingerView) frame.getChildAt(1);
        int children = frame.getChildCount();
        Object overlay = frame.getChildAt(2);

        RecyclerView parents = editor.findViewById(R.id.recycler_item_parent);
        int last = parents.getAdapter().getItemCount() - 1;
        // Scrolled first because row() only finds rows that are bound and laid out; the last
        // parent item opens the options popup.
        parents.scrollToPosition(last);
        EditorTestSupport.row(parents, last).performClick();
        IntentForResult pick = tap(editor, R.id.tv_browse_image);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(20, pick.requestCode);

        // A 100x200 portrait photo, so the swap shows in the displayed bitmap's shape.
        Gallery.path = EditorTestSupport.writePhoto("second.png", 100, 200).getAbsolutePath();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        // The swap follows background work, so the test polls until child 1 is a different view.
        EditorTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frame.getChildAt(1) != oldPhoto;
            }
        });
        FingerView newPhoto = (FingerView) frame.getChildAt(1);
        Bitmap shown = newPhoto.getImageBitmap();
        assertTrue("the portrait photo is shown", shown.getHeight() > shown.getWidth());
        // The same child count and the very same overlay object: only the photo view was replaced.
        assertEquals(children, frame.getChildCount());
        assertSame(overlay, frame.getChildAt(2));
    }

    @Test
    public void rateOpensStorePageOrFallsBackToMarket() {
        // With activity checks off, the first Rate tap starts the web page without needing a
        // handler.
        landing.findViewById(R.id.ll_rate).performClick();
        Intent store = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());

        // No browser: only a market app handles the store page.
        shadowOf(app).checkActivities(true);
        // With checks on, the https intent has no handler; this component's filter takes
        // ACTION_VIEW with CATEGORY_DEFAULT, needed for an implicit start to match, and only the
        // market scheme, so the second tap must fall back to a market URI.
        ComponentName market = new ComponentName("com.market", "com.market.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        landing.findViewById(R.id.ll_rate).performClick();
        Intent fallback = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals("market://details?id=com.renrizo.imageeffect", fallback.getDataString());
    }

    @Test
    public void savedAndPaintOpenTheirScreens() {
        landing.findViewById(R.id.ll_saved).performClick();
        assertEquals(SavedImageActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.ll_paint).performClick();
        assertEquals(PaintActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAppOffersStoreLinkAsText() {
        // Share app starts a chooser around a plain-text send of the store link.
        landing.findViewById(R.id.imb_share).performClick();
        Intent chooser = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWarnsThenGoesHome() {
        // The first back only warns with a toast and starts nothing.
        pressBack();
        assertEquals(landing.getString(R.string.txt_warning_close_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(landing).getNextStartedActivity());

        // A second back right after starts the home intent.
        pressBack();
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /** Taps an option of the picture options popup and returns what it started for a result. */
    private static IntentForResult tap(Activity activity, int option) {
        // The popup is the latest dialog; it must be open before the tap and closed after it.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(option).performClick();
        assertTrue(!popup.isShowing());
        // The for-result queue gives the request code; the plain queue also holds this start and
        // is drained next, so later getNextStartedActivity checks see only newer starts.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(activity).getNextStartedActivity(); // the same start, from the plain queue
        return started;
    }

    /** The system's permission dialog was asked for these, and nothing else started. */
    private void assertAsked(int requestCode, String... permissions) {
        // Only the last request is checked; the permissions must match in count and order.
        PermissionsRequest request = shadowOf(landing).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
        // The permission dialog is recorded as a started activity with this action; once it is
        // consumed the queue must be empty, proving the gallery or camera did not start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(landing).getNextStartedActivity().getAction());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    /** Waits for the background photo task to finish and the next screen to start. */
    private Intent awaitStarted() {
        // A one-element array lets the anonymous Callable hand the intent out, since captured
        // locals must be final.
        final Intent[] started = new Intent[1];
        EditorTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll pops the queue, so the intent saved on the successful poll is the one
                // returned.
                started[0] = shadowOf(landing).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void pressBack() {
        // Down then up, as a real key press, so handling that waits for the up event also runs.
        landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
