/*
 * Opens the editor on a 40×30 photo, finds the Effect category by its label and clicks it, then
 * waits until the detail bar has filled. It picks the invert effect twice and checks each result
 * against corner pixels read from the first bitmap shown. pickEffect detects a result by bitmap
 * identity, so any new bitmap object counts as a change, even if its pixels are equal. The last
 * check shows the effect never wrote into the bitmap it started from.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrizo.imageeffect.utils.FingerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The effects job: the Effect category, then an effect in the detail bar, shows the processed
 * photo; each effect starts again from the photo as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorEffectTest {

    /** Clicks the detail item at position and waits until the photo view shows another bitmap. */
    private static Bitmap pickEffect(RecyclerView detail, int position, final FingerView photo) {
        // The reference is kept so the wait can compare by identity, not by content.
        final Bitmap before = photo.getImageBitmap();
        detail.getChildAt(position).performClick();
        EditorTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends as soon as another bitmap object is shown, not when the pixels
                // change.
                return photo.getImageBitmap() != before;
            }
        });
        return photo.getImageBitmap();
    }

    @Test
    public void anEffectChangesThePhotoAndTheNextStartsFromTheOriginal() throws Exception {
        MagicPictureActivity editor = EditorTestSupport.startEditor(EditorTestSupport.writePhoto("fx.png", 40, 30));
        FingerView photo = (FingerView) ((FrameLayout) editor.findViewById(R.id.frame_root)).getChildAt(1);
        Bitmap original = photo.getImageBitmap();
        int left = original.getPixel(0, 0);
        int right = original.getPixel(original.getWidth() - 1, 0);
        // The photo's left half is red, so this pins the colour that the invert arithmetic below
        // starts from.
        assertEquals(Color.RED, left);

        RecyclerView parent = editor.findViewById(R.id.recycler_item_parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View category = parent.getChildAt(i);
            TextView name = category.findViewById(R.id.tv_item_type_edit);
            // contentEquals is used because getText returns a CharSequence, which may not be a
            // String.
            if (editor.getString(R.string.txt_effect).contentEquals(name.getText())) {
                category.performClick();
                break;
            }
        }
        final RecyclerView detail = editor.findViewById(R.id.recycler_item_detail);
        EditorTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than two children means the row at position 1 has been laid out and can be
                // clicked.
                return detail.getChildCount() > 2;
            }
        });

        // effect_1 is invert; picked twice it shows the inverted original, not the original.
        for (int pick = 0; pick < 2; pick++) {
            Bitmap inverted = pickEffect(detail, 1, photo);
            assertNotSame(original, inverted);
            // Inverting flips every bit, alpha included, so the alpha is set back to opaque: red
            // 0xFFFF0000 gives ~ 0x0000FFFF, and ORing in 0xFF000000 gives 0xFF00FFFF.
            assertEquals(0xFF000000 | ~left, inverted.getPixel(0, 0));
            assertEquals(0xFF000000 | ~right, inverted.getPixel(inverted.getWidth() - 1, 0));
        }
        assertEquals("the original is left as it was", left, original.getPixel(0, 0));
    }
}
