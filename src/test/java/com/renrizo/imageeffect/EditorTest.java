/*
 * Drives MagicPictureActivity only through its views: each test opens it on a generated photo,
 * then clicks categories and detail rows, types text, uses the settings, colour, crop, rotate and
 * save dialogs, and sends motion events. The checks rest on how frame_root orders its children:
 * index 1 is the FingerView photo, index 2 the frame or funny overlay, and each added text or
 * sticker follows from index 3 in the order it was added. The sticker lists are statics on
 * UtilDroid, so @After clears them. The helpers run the main looper after clicks so that posted
 * work is done before anything is checked.
 */
package com.renrizo.imageeffect;

import static com.renrizo.imageeffect.EditorTestSupport.startEditor;
import static com.renrizo.imageeffect.EditorTestSupport.writePhoto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.FingerView;
import com.renrizo.imageeffect.utils.StickerImageView;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.renrizo.imageeffect.utils.ZoomRotateTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The editor's jobs, through MagicPictureActivity as Landing starts it on a photo (left half red,
 * right half blue).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Both are set by open, so each test calls open before any helper.
     */
    private MagicPictureActivity editor;
    private FrameLayout frame;

    @After
    public void clearStickerLists() {
        // Resume adds the stickers picked in these lists, so a list left from one test would add
        // views in the next.
        UtilDroid.stickers = null;
        UtilDroid.lovelyTexts = null;
        UtilDroid.firesEffect = null;
        UtilDroid.makeUps = null;
    }

    @Test
    public void photoShowsFittedUnderTheDefaultFrame() throws Exception {
        // A 2:1 photo is wider than the area, so it is fitted to the width.
        open(200, 100);
        Bitmap shown = photo().getImageBitmap();
        // The area width is the screen width less pad_normal. The height follows the photo's ratio
        // with integer division: for example, an area 1000 wide shows a 1000×500 bitmap.
        int areaWidth = editor.getResources().getDisplayMetrics().widthPixels
                - (int) editor.getResources().getDimension(R.dimen.pad_normal);
        assertEquals(areaWidth, shown.getWidth());
        assertEquals(areaWidth / 2, shown.getHeight());
        // With no choice made, the overlay at index 2 shows frame_20.
        assertEquals(R.drawable.frame_20, resIdOf(frame.getChildAt(2).getBackground()));
    }

    @Test
    public void detailBarReplacesTheOverlayWithTheFrameOrFunnyPicked() throws Exception {
        open(200, 100);
        View overlay = frame.getChildAt(2);

        // clickItem scrolls first, so a row far down the bar exists before it is clicked.
        clickItem(R.id.recycler_item_detail, 5);
        assertEquals(R.drawable.frame_5, resIdOf(overlay.getBackground()));
        clickCategory(R.string.txt_funny);
        clickItem(R.id.recycler_item_detail, 2);
        assertEquals(R.drawable.funny_3, resIdOf(overlay.getBackground()));
        // The same overlay view is restyled, not replaced, and the child count stays at photo plus
        // overlay plus index 0.
        assertSame(overlay, frame.getChildAt(2));
        assertEquals(3, frame.getChildCount());
    }

    @Test
    public void typedTextBecomesATextViewStyledByTheSettingsPopup() throws Exception {
        open(200, 100);
        clickCategory(R.string.txt_add_text_title);
        // Choosing the Text category shows the text edit bar.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_group_text).getVisibility());
        field().setText("Hello");

        editor.findViewById(R.id.imb_text_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.spinner_font_size)).setText("Large");
        ((TextView) settings.findViewById(R.id.spinner_font_family)).setText("Impact");
        settings.findViewById(R.id.imb_select_color).performClick();
        // The picker dialog's red, green and blue sliders are set, then its positive button
        // applies the colour.
        pickColour(0, 128, 255);
        settings.findViewById(R.id.imb_select_background).performClick();
        pickColour(255, 255, 0);
        settings.findViewById(R.id.tv_ok).performClick();
        // A tap on the picture commits the typed text as a new view and hides the edit bar.
        frame.performClick();

        // The first added view sits at index 3. Its inner TextView is found by tag.
        TextView shown = frame.getChildAt(3).findViewWithTag("tv_text");
        assertEquals("Hello", shown.getText().toString());
        assertEquals(editor.getResources().getDimension(R.dimen.text_size_large_setting), shown.getTextSize(), 0.01);
        // The shadow records the asset path the typeface was loaded from.
        assertEquals("fonts/Impact.ttf", shadowOf(shown.getTypeface()).getFontDescription().getFamilyName());
        assertEquals(Color.rgb(0, 128, 255), shown.getCurrentTextColor());
        assertEquals(Color.rgb(255, 255, 0), ((ColorDrawable) shown.getBackground()).getColor());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_group_text).getVisibility());

        // the committed text is not added again by a later touch, a Save or the next Text
        frame.performClick();
        // Saving writes to external storage, so the permission is granted before save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save("once");
        // Neither the second tap nor the save added a copy of the committed text.
        assertEquals(4, frame.getChildCount());
        addText("Second");
        assertEquals(5, frame.getChildCount());
        // The new text goes after the first one, which keeps its content.
        assertEquals("Hello", ((ZoomRotateTextView) frame.getChildAt(3)).getText());
        assertEquals("Second", ((ZoomRotateTextView) frame.getChildAt(4)).getText());
    }

    @Test
    public void stickersPickedInStickerActivityAreAddedOnReturn() throws Exception {
        open(200, 100);
        clickCategory(R.string.txt_sticker);
        // The Sticker category starts StickerActivity rather than filling the detail bar.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());

        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The editor is paused by hand, as when another activity opens, so that the later resume
        // stands for the return.
        system.callActivityOnPause(editor);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, next).setup().get();
        // Running the looper lets the grid fill before its rows are clicked.
        idle();
        RecyclerView page = stickers.findViewById(R.id.grid_sticker);
        EditorTestSupport.row(page, 0).performClick();
        EditorTestSupport.row(page, 3).performClick();
        // Done must finish StickerActivity. The picks reach the editor only through the resume
        // that follows.
        stickers.findViewById(R.id.imb_done).performClick();
        assertTrue(stickers.isFinishing());
        system.callActivityOnResume(editor);

        // The two picks follow the three base children, giving five.
        assertEquals(5, frame.getChildCount());
        assertTrue(frame.getChildAt(3) instanceof StickerImageView);
        assertTrue(frame.getChildAt(4) instanceof StickerImageView);
        ImageView first = frame.getChildAt(3).findViewWithTag("iv_image");
        // Row 0 of the grid maps to stick_1.
        assertEquals(R.drawable.stick_1, resIdOf(first.getDrawable()));
        // the picks are added once: the next resume adds nothing
        system.callActivityOnPause(editor);
        // A second pause and resume must not add the same picks again.
        system.callActivityOnResume(editor);
        assertEquals(5, frame.getChildCount());
    }

    @Test
    public void cropReplacesThePhotoWithTheCroppedBitmap() throws Exception {
        open(200, 100);
        Bitmap before = photo().getImageBitmap();

        editor.findViewById(R.id.imb_crop).performClick();
        Dialog crop = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.tv_done_crop).performClick();
        // The cropped bitmap is set through posted work, so the looper is run before reading it.
        idle();

        Bitmap after = photo().getImageBitmap();
        // Both sides must shrink strictly, so an uncropped copy would fail.
        assertTrue(after.getWidth() < before.getWidth());
        assertTrue(after.getHeight() < before.getHeight());
        assertFalse(crop.isShowing());
    }

    @Test
    public void flipReplacesThePhotoWithTheMirroredBitmap() throws Exception {
        open(200, 100);
        Bitmap before = photo().getImageBitmap();

        editor.findViewById(R.id.imb_rotate_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_flip_horizontal).performClick();
        Bitmap flipped = photo().getImageBitmap();
        // A flip keeps the size. Only the matrix tells it apart from the original.
        assertEquals(before.getWidth(), flipped.getWidth());
        assertEquals(before.getHeight(), flipped.getHeight());
        // made from the photo shown before through a mirror about its vertical centre line
        assertSame(before, shadowOf(flipped).getCreatedFromBitmap());
        // The corners (0,0) and (w,h) go through the recorded matrix. A mirror about x = w/2 sends
        // them to (w,0) and (0,h): for a 1000×500 bitmap, (0,0) becomes (1000,0) and (1000,500)
        // becomes (0,500). The tolerance is 1 px.
        float[] corners = {0, 0, before.getWidth(), before.getHeight()};
        shadowOf(flipped).getCreatedFromMatrix().mapPoints(corners);
        assertArrayEquals(new float[]{before.getWidth(), 0, 0, before.getHeight()}, corners, 1f);
    }

    @Test
    public void saveWritesTheComposedPictureUnderTheNameTyped() throws Exception {
        open(200, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "ImageMagic/Images");

        // The typed name becomes the file name, with .jpg added, in ImageMagic/Images.
        save("holiday");
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, "holiday.jpg").getPath());
        // The saved size equals the frame's, so the whole composed frame is drawn, not only the
        // photo.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        assertEquals(editor.getString(R.string.txt_saved_complete), ShadowToast.getTextOfLatestToast());

        // A name of blanks only falls back to the default name.
        save("  ");
        String[] byDefault = folder.list((dir, name) -> name.startsWith("IMGMagic_"));
        assertEquals(1, byDefault.length);
        // The default name is IMGMagic_, then eight digits, an underscore, six digits and .jpg.
        assertTrue(byDefault[0], byDefault[0].matches("IMGMagic_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        open(200, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        editor.findViewById(R.id.imb_share).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // The send intent is wrapped in a chooser, so the stream is read from the inner
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content URI under this authority means the file is shared through the FileProvider,
        // not as a file path.
        assertEquals("com.renrizo.imageeffect", uri.getAuthority());
        // Reading through the content resolver shows the provider really serves the picture, which
        // has the frame's width.
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            assertEquals(frame.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    // --- rules the jobs rest on

    @Test
    public void tallPhotoIsFittedToTheAreaHeight() throws Exception {
        // A 1:4 photo is taller than the area, so it is fitted to the height.
        open(100, 400);
        Bitmap shown = photo().getImageBitmap();
        // The area height is the screen height less h_total. The width follows the ratio with
        // integer division: for example, an area 800 high shows a 200×800 bitmap.
        int areaHeight = editor.getResources().getDisplayMetrics().heightPixels
                - (int) editor.getResources().getDimension(R.dimen.h_total);
        assertEquals(areaHeight, shown.getHeight());
        assertEquals(areaHeight / 4, shown.getWidth());
    }

    @Test
    public void selectingATextLoadsItIntoTheEditBarAndEditsThatSameView() throws Exception {
        open(200, 100);
        ZoomRotateTextView one = addText("One");
        // A new text starts unselected, so its delete control is hidden.
        assertEquals(View.INVISIBLE, one.findViewWithTag("iv_delete").getVisibility());

        // Touching the text body selects it: the edit bar shows, its text is loaded into the
        // field, and its controls appear.
        touch(one);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_group_text).getVisibility());
        assertEquals("One", field().getText().toString());
        assertEquals(View.VISIBLE, one.findViewWithTag("iv_delete").getVisibility());
        // OK in the settings restyles the selected text at once
        editor.findViewById(R.id.imb_text_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.spinner_font_size)).setText("Huge");
        settings.findViewById(R.id.tv_ok).performClick();
        float huge = editor.getResources().getDimension(R.dimen.text_size_huge_setting);
        // The size set in the settings popup applies to the selected view before any tap.
        assertEquals(huge, ((TextView) one.findViewWithTag("tv_text")).getTextSize(), 0.01);
        field().setText("Uno");
        frame.performClick();
        // The tap writes the edit into the same view, so the child count stays at 4.
        assertEquals(4, frame.getChildCount());
        assertEquals("Uno", ((TextView) one.findViewWithTag("tv_text")).getText().toString());

        // "Add text" drops the selection, so the next text is a new view
        ZoomRotateTextView two = addText("Two");
        assertEquals(5, frame.getChildCount());
        assertEquals("Uno", one.getText());
        // what was typed for one selection is written into it, not into the next one selected
        touch(one);
        field().setText("typed for one");
        touch(two);
        // Touching another text first writes the pending edit into the view that was selected
        // before, then loads the new one into the field.
        assertEquals("typed for one", one.getText());
        assertEquals("Two", two.getText());
        assertEquals("Two", field().getText().toString());
    }

    @Test
    public void fontButtonsStayInBoundsAndDeletedOrBlankTextCreatesNothing() throws Exception {
        open(200, 100);
        ZoomRotateTextView text = addText("Bye");
        TextView shown = text.findViewWithTag("tv_text");
        float normal = editor.getResources().getDimension(R.dimen.text_size_normal_setting);
        // One press of up adds exactly one text_size_step_setting to the normal size.
        text.findViewWithTag("iv_up").performClick();
        assertEquals(normal + editor.getResources().getDimension(R.dimen.text_size_step_setting),
                shown.getTextSize(), 0.01);
        // Thirty presses go past any limit, so the size must stop at text_size_max.
        for (int i = 0; i < 30; i++) {
            text.findViewWithTag("iv_up").performClick();
        }
        assertEquals(editor.getResources().getDimension(R.dimen.text_size_max), shown.getTextSize(), 0.01);
        // Thirty presses of down must stop at the tiny size, never below it.
        for (int i = 0; i < 30; i++) {
            text.findViewWithTag("iv_down").performClick();
        }
        assertEquals(editor.getResources().getDimension(R.dimen.text_size_tiny_setting), shown.getTextSize(), 0.01);

        // The text is selected first so that its delete control is visible.
        touch(text);
        text.findViewWithTag("iv_delete").performClick();
        // Deleting removes the view and hides the edit bar.
        assertEquals(3, frame.getChildCount());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_group_text).getVisibility());
        // After a delete, a tap has no text to commit and adds nothing.
        frame.performClick();
        assertEquals(3, frame.getChildCount());
        clickCategory(R.string.txt_add_text_title);
        // Text of blanks only is treated as empty and creates no view.
        field().setText("   ");
        frame.performClick();
        assertEquals(3, frame.getChildCount());
    }

    @Test
    public void touchSelectsMovesRotatesAndScalesStickersAndTexts() throws Exception {
        open(200, 100);
        ZoomRotateTextView text = addText("Move");
        // The pick is built by hand instead of through StickerActivity. Resume adds each entry
        // marked selected.
        ItemEditTypeInfo pick = new ItemEditTypeInfo();
        pick.setTypeId(R.drawable.stick_1);
        pick.setSelected(true);
        // The list is handed over in UtilDroid.stickers, where resume reads it.
        UtilDroid.stickers = new ArrayList<>(Collections.singletonList(pick));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        idle();
        // The text is at index 3, so the sticker comes next at 4.
        StickerImageView sticker = (StickerImageView) frame.getChildAt(4);

        // a touch selects the sticker: every other control hides, its own show
        touch(text);
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(View.INVISIBLE, text.findViewWithTag("iv_delete").getVisibility());
        assertEquals(View.VISIBLE, sticker.findViewWithTag("iv_delete").getVisibility());
        // dragging moves it by the finger's steps
        float x = sticker.getX();
        // The finger moves 30 px from the down point at x 5, so the sticker's x must grow by 30.
        sticker.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 35, 25));
        assertEquals(x + 30, sticker.getX(), 0.01);
        // The looper runs so that layout settles before the screen location is read.
        idle();
        // the handle scales by the distance from the centre and turns with the finger
        int[] location = new int[2];
        // The centre is taken in screen coordinates so the handle events can be placed around it.
        sticker.getLocationOnScreen(location);
        float cx = location[0] + sticker.getWidth() / 2f;
        float cy = location[1] + sticker.getHeight() / 2f;
        View handle = sticker.findViewWithTag("iv_scale");
        // The finger starts 50 px right of the centre and moves to 100 px below it. The distance
        // doubles (50 to 100), giving scale 2, and the angle turns from 0° to 90°, giving rotation
        // 90.
        handle.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, cx + 50, cy));
        handle.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, cx, cy + 100));
        assertEquals(2f, sticker.getScaleX(), 0.01);
        assertEquals(90f, sticker.getRotation(), 0.5);
        // a touch on the photo hides the sticker's controls
        photo().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(View.INVISIBLE, sticker.findViewWithTag("iv_delete").getVisibility());

        // a text moves the same way, and its handle turns it
        float textX = text.getX();
        float textY = text.getY();
        View textBody = text.findViewWithTag("tv_text");
        // The finger moves from (10,10) to (40,30): a step of (30,20) that the text's position
        // must follow.
        textBody.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        textBody.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(textX + 30, text.getX(), 0.01);
        assertEquals(textY + 20, text.getY(), 0.01);
        View textHandle = text.findViewWithTag("iv_scale");
        textHandle.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        textHandle.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0));
        // Only a change in rotation is checked here, not its amount.
        assertTrue(text.getRotation() != 0f);

        // Deleting the sticker leaves the text at index 3 and four children.
        sticker.findViewWithTag("iv_delete").performClick();
        assertEquals(4, frame.getChildCount());
        assertSame(text, frame.getChildAt(3));
    }

    // --- helpers

    private void open(int width, int height) throws Exception {
        // The photo file is written at the given size, and the editor is started on it.
        editor = startEditor(writePhoto("photo.png", width, height));
        frame = editor.findViewById(R.id.frame_root);
    }

    private FingerView photo() {
        // The photo view is always child 1 of frame_root.
        return (FingerView) frame.getChildAt(1);
    }

    private EditText field() {
        return editor.findViewById(R.id.ed_text);
    }

    /** "Add text", type, then a tap on the picture hides the controls: the new text view. */
    private ZoomRotateTextView addText(String content) {
        clickCategory(R.string.txt_add_text_title);
        field().setText(content);
        frame.performClick();
        // The last child is returned, where the newly committed text sits.
        return (ZoomRotateTextView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private void touch(ZoomRotateTextView text) {
        // A down event on the inner text body selects the view.
        text.findViewWithTag("tv_text").dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Both times and the meta state are 0. x and y are given in the receiving view's
        // coordinates.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private void save(String name) {
        editor.findViewById(R.id.imb_save).performClick();
        // The save name dialog is the latest one shown, and its ed_text is a different view from
        // the edit bar's.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.ed_text)).setText(name);
        input.findViewById(R.id.tv_ok_popup).performClick();
    }

    private void pickColour(int red, int green, int blue) {
        // The click adds the picker fragment as a pending transaction, so it runs now, before the
        // fragment is looked up by tag.
        editor.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("d");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // The sliders are found by tag in the dialog's decor view.
        View sliders = dialog.getWindow().getDecorView();
        ((SeekBar) sliders.findViewWithTag("red")).setProgress(red);
        ((SeekBar) sliders.findViewWithTag("green")).setProgress(green);
        ((SeekBar) sliders.findViewWithTag("blue")).setProgress(blue);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper runs so the chosen colour reaches the settings before the test goes on.
        idle();
    }

    private void clickCategory(int nameRes) {
        RecyclerView bar = editor.findViewById(R.id.recycler_item_parent);
        // The looper runs so that the bar's rows exist before they are searched.
        idle();
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView name = bar.getChildAt(i).findViewById(R.id.tv_item_type_edit);
            if (name.getText().toString().equals(editor.getString(nameRes))) {
                bar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // Fails the test when no label matches, instead of going on without a click.
        throw new AssertionError("no category " + editor.getString(nameRes));
    }

    private void clickItem(int barId, int position) {
        RecyclerView bar = editor.findViewById(barId);
        // Scrolling first makes the row at position exist before it is clicked.
        bar.scrollToPosition(position);
        EditorTestSupport.row(bar, position).performClick();
        idle();
    }

    private static int resIdOf(Drawable drawable) {
        // The shadow gives the resource id a drawable was loaded from, so overlays and stickers
        // can be compared by resource.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
