/*
 * Checks ImageEffect.applyEffect pixel by pixel on bitmaps built from ARGB int arrays. apply wraps
 * a row of pixels into a bitmap one pixel high and reads the result back, so each expected array
 * lines up with its input. The per-pixel effects are checked against exact values, and mean
 * removal against a 5x5 field with one bright centre. Every effect type is also run on a random
 * 16x16 photo, which must come back changed while the input stays as it was.
 */
package com.renrizo.imageeffect.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renrizo.imageeffect.utils.ImageEffect.EFFECT_TYPE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Random;

/**
 * The pixel rules of ImageEffect.applyEffect on small bitmaps made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEffectTest {

    /**
     * setPixels with a stride of width fills the bitmap row by row, so the array must hold width
     * times height values.
     */
    private static Bitmap bitmap(int width, int height, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static int[] apply(EFFECT_TYPE type, int... pixels) {
        return pixels(ImageEffect.applyEffect(bitmap(pixels.length, 1, pixels), type));
    }

    @Test
    public void perPixelEffectsGiveExactColoursAndKeepAlpha() {
        // invert takes each colour channel from 255 and keeps alpha: 0x10, 0x20, 0x30 become 0xEF,
        // 0xDF, 0xCF, and black at alpha 0x80 becomes white at alpha 0x80.
        assertArrayEquals(new int[]{0xFFEFDFCF, 0x80FFFFFF, 0xFF000000},
                apply(EFFECT_TYPE.invert, 0xFF102030, 0x80000000, 0xFFFFFFFF));

        // 0.299 R + 0.587 G + 0.114 B, rounded; a grey (every level of it) stays as it is.
        assertArrayEquals(new int[]{0xFF4C4C4C, 0xFF969696, 0x801D1D1D},
                apply(EFFECT_TYPE.doGreyScale, 0xFFFF0000, 0xFF00FF00, 0x800000FF));
        // Pure red gives 0.299 x 255 = 76.2, so 0x4C, and pure green gives 149.7, so 0x96. The
        // loop then runs all 256 grey levels, each of which must round back to itself.
        for (int c = 0; c < 256; c++) {
            assertEquals("grey " + c, Color.rgb(c, c, c), apply(EFFECT_TYPE.doGreyScale, Color.rgb(c, c, c))[0]);
        }

        // +60 on each colour channel, clamped at 255.
        assertArrayEquals(new int[]{0xFF4C5C6C, 0xFFFFFFFF, 0x80FFC33C},
                apply(EFFECT_TYPE.doBrightness, 0xFF102030, 0xFFC4D0FF, 0x80FF8700));

        // Steps of 64 rounded to the nearest level: 0, 63, 127, 191, 255.
        assertArrayEquals(new int[]{0xFF003F3F, 0xFF3F7F7F, 0xFFBFBFFF},
                apply(EFFECT_TYPE.decreaseColorDepth, 0xFF1F2040, 0xFF5F6080, 0xFFDFBFFF));
    }

    @Test
    public void meanRemovalSharpensTheInnerPixelsAndCopiesTheBorder() {
        // A 5x5 field of one colour with a different colour at index 12, which is x 2, y 2. Every
        // inner pixel's 3x3 window therefore holds the centre exactly once.
        int dark = Color.rgb(10, 20, 0);
        int[] field = new int[25];
        Arrays.fill(field, dark);
        field[12] = Color.rgb(25, 40, 200);

        int[] result = pixels(ImageEffect.applyEffect(bitmap(5, 5, field), EFFECT_TYPE.applyMeanRemoval));

        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                int expected;
                // Border pixels lack a full 3x3 window and must come back unchanged.
                if (x == 0 || y == 0 || x == 4 || y == 4) {
                    expected = dark;
                } else if (x == 2 && y == 2) {
                    // 9 x centre - 8 x field: 145, 200, 1800 clamped to 255
                    expected = Color.rgb(145, 200, 255);
                } else {
                    // 9 x field - 7 x field - centre: -5, 0, -200 clamped to 0
                    expected = Color.BLACK;
                }
                // Comparing hex strings makes a failing pixel print its channels.
                assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(result[y * 5 + x]));
            }
        }
    }

    @Test
    public void everyEffectChangesACopyAndLeavesTheInputAlone() {
        // The fixed seed gives the same photo on every run. Channels between 30 and 229 leave room
        // for each effect to move every channel either way.
        Random random = new Random(7);
        int[] colours = new int[16 * 16];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = Color.rgb(30 + random.nextInt(200), 30 + random.nextInt(200), 30 + random.nextInt(200));
        }
        Bitmap photo = bitmap(16, 16, colours);

        // The original effect must still return a new bitmap, with the same pixels as the input.
        Bitmap copy = ImageEffect.applyEffect(photo, EFFECT_TYPE.original);
        assertNotSame(photo, copy);
        assertArrayEquals(colours, pixels(copy));

        for (EFFECT_TYPE type : EFFECT_TYPE.values()) {
            if (type == EFFECT_TYPE.original) {
                continue;
            }
            Bitmap result = ImageEffect.applyEffect(photo, type);
            // A result of another size is taken as changed without comparing its pixels.
            boolean sameSize = result.getWidth() == 16 && result.getHeight() == 16;
            assertFalse(type + " changes the picture", sameSize && Arrays.equals(colours, pixels(result)));
            // The input is checked after each effect, so an effect that drew onto photo itself
            // would fail here.
            assertArrayEquals(type + " leaves the input", colours, pixels(photo));
        }
    }
}
