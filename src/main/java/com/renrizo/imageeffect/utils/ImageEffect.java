package com.renrizo.imageeffect.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.util.Random;

/**
 * The photo effects of the editor's effect bar. Each effect is computed from the pixels of a copy
 * of the picture, off the main thread, and the result is handed to the callback.
 */
public class ImageEffect {

    /**
     * The effects, in the order of the effect thumbnails. The constant names are stored as the
     * items' type names, so they must not be renamed.
     */
    public enum EFFECT_TYPE {
        original, invert, applyReflection, doGreyScale, doGamma, doColorFilter, decreaseColorDepth,
        createContrast, doBrightness, applyMeanRemoval, smooth, emboss, engrave, roundCorner,
        applyFleaEffect, tintImage, applySnowEffect, doHighlightImage
    }

    /** Empty rows between the picture and its reflection. */
    private static final int REFLECTION_GAP = 4;
    /** Alpha of the reflection's first row; it fades to 0 at the last row. */
    private static final int REFLECTION_ALPHA = 0x70;
    private static final double GAMMA = 1.8;
    private static final double FILTER_RED = 1.0;
    private static final double FILTER_GREEN = 0.5;
    private static final double FILTER_BLUE = 0.5;
    private static final int COLOR_DEPTH_OFFSET = 64;
    private static final int CONTRAST_VALUE = 50;
    private static final int BRIGHTNESS_VALUE = 60;
    private static final double SMOOTH_VALUE = 1;
    private static final double TINT_DEGREE = 90;
    /** Width in pixels of the glow around the picture. */
    private static final int HIGHLIGHT_BORDER = 15;
    private static final int HIGHLIGHT_COLOR = 0x33B5E5;

    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private IRunnable onDone;

    public ImageEffect(Activity activity, IRunnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    /**
     * Runs the effect named typeName (an EFFECT_TYPE constant's name) on a copy of bitmap, and
     * hands the new bitmap to onDone.onRun on the main thread. The view is the one that will show
     * the result; it is not read.
     */
    public void startProcess(View view, Bitmap bitmap, String typeName) {
        new EffectTask(bitmap, EFFECT_TYPE.valueOf(typeName)).execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class EffectTask extends AsyncTask<Void, Void, Bitmap> {
        private Bitmap bitmap;
        private EFFECT_TYPE type;

        EffectTask(Bitmap bitmap, EFFECT_TYPE type) {
            this.bitmap = bitmap;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            UtilDroid.showProgressDialog(activity);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return applyEffect(bitmap, type);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            UtilDroid.hideProgressDialog();
            if (onDone != null) {
                onDone.onRun(result);
            }
        }
    }

    /**
     * Returns a new mutable ARGB_8888 bitmap with the effect applied; src is left unchanged.
     * original returns an unchanged copy.
     */
    public static Bitmap applyEffect(Bitmap src, EFFECT_TYPE type) {
        switch (type) {
            case invert:
                return invert(src);
            case applyReflection:
                return applyReflection(src);
            case doGreyScale:
                return doGreyScale(src);
            case doGamma:
                return doGamma(src);
            case doColorFilter:
                return doColorFilter(src);
            case decreaseColorDepth:
                return decreaseColorDepth(src);
            case createContrast:
                return createContrast(src);
            case doBrightness:
                return doBrightness(src);
            case applyMeanRemoval:
                return computeConvolution3x3(src, new double[][]{
                        {-1, -1, -1},
                        {-1, 9, -1},
                        {-1, -1, -1}}, 1, 0);
            case smooth:
                return computeConvolution3x3(src, new double[][]{
                        {1, 1, 1},
                        {1, SMOOTH_VALUE, 1},
                        {1, 1, 1}}, 8 + SMOOTH_VALUE, 0);
            case emboss:
                return computeConvolution3x3(src, new double[][]{
                        {-1, 0, -1},
                        {0, 4, 0},
                        {-1, 0, -1}}, 1, 127);
            case engrave:
                return computeConvolution3x3(src, new double[][]{
                        {-2, 0, 0},
                        {0, 2, 0},
                        {0, 0, 0}}, 1, 95);
            case roundCorner:
                return roundCorner(src);
            case applyFleaEffect:
                return applyFleaEffect(src);
            case tintImage:
                return tintImage(src);
            case applySnowEffect:
                return applySnowEffect(src);
            case doHighlightImage:
                return doHighlightImage(src);
            case original:
            default:
                return src.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    private static int[] readPixels(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static Bitmap createResult(int[] pixels, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > 255) {
            return 255;
        }
        return value;
    }

    private static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Maps each of R, G and B through its own 256-entry table, keeping alpha.
     */
    private static Bitmap mapChannels(Bitmap src, int[] tableRed, int[] tableGreen, int[] tableBlue) {
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = argb(p >>> 24, tableRed[(p >> 16) & 0xFF], tableGreen[(p >> 8) & 0xFF], tableBlue[p & 0xFF]);
        }
        return createResult(pixels, src.getWidth(), src.getHeight());
    }

    private static Bitmap mapChannels(Bitmap src, int[] table) {
        return mapChannels(src, table, table, table);
    }

    private static Bitmap invert(Bitmap src) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = 255 - c;
        }
        return mapChannels(src, table);
    }

    private static Bitmap doGamma(Bitmap src) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = clamp((int) (255.0 * Math.pow(c / 255.0, 1.0 / GAMMA) + 0.5));
        }
        return mapChannels(src, table);
    }

    private static int[] factorTable(double factor) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = clamp((int) (c * factor));
        }
        return table;
    }

    private static Bitmap doColorFilter(Bitmap src) {
        return mapChannels(src, factorTable(FILTER_RED), factorTable(FILTER_GREEN), factorTable(FILTER_BLUE));
    }

    private static Bitmap decreaseColorDepth(Bitmap src) {
        int[] table = new int[256];
        int half = COLOR_DEPTH_OFFSET / 2;
        for (int c = 0; c < 256; c++) {
            table[c] = clamp((c + half) - ((c + half) % COLOR_DEPTH_OFFSET) - 1);
        }
        return mapChannels(src, table);
    }

    private static Bitmap createContrast(Bitmap src) {
        double contrast = Math.pow((100.0 + CONTRAST_VALUE) / 100.0, 2);
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = clamp((int) ((((c / 255.0) - 0.5) * contrast + 0.5) * 255.0));
        }
        return mapChannels(src, table);
    }

    private static Bitmap doBrightness(Bitmap src) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = clamp(c + BRIGHTNESS_VALUE);
        }
        return mapChannels(src, table);
    }

    private static Bitmap doGreyScale(Bitmap src) {
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = (int) (0.299 * ((p >> 16) & 0xFF) + 0.587 * ((p >> 8) & 0xFF) + 0.114 * (p & 0xFF) + 0.5);
            pixels[i] = argb(p >>> 24, grey, grey, grey);
        }
        return createResult(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Each inner pixel's R, G and B become the sum of its 3x3 neighbourhood weighted by matrix
     * (matrix[row][column], row 0 above the pixel), divided by factor, plus offset, clamped to
     * 0..255. Alpha and the border pixels stay as in src.
     */
    private static Bitmap computeConvolution3x3(Bitmap src, double[][] matrix, double factor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = readPixels(src);
        int[] result = pixels.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                double sumRed = 0;
                double sumGreen = 0;
                double sumBlue = 0;
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        int p = pixels[(y + i - 1) * width + (x + j - 1)];
                        sumRed += ((p >> 16) & 0xFF) * matrix[i][j];
                        sumGreen += ((p >> 8) & 0xFF) * matrix[i][j];
                        sumBlue += (p & 0xFF) * matrix[i][j];
                    }
                }
                int center = pixels[y * width + x];
                result[y * width + x] = argb(center >>> 24,
                        clamp((int) (sumRed / factor + offset)),
                        clamp((int) (sumGreen / factor + offset)),
                        clamp((int) (sumBlue / factor + offset)));
            }
        }
        return createResult(result, width, height);
    }

    /**
     * The picture, a gap, then the picture mirrored upside down at half its height, whose alpha
     * fades from REFLECTION_ALPHA to 0.
     */
    private static Bitmap applyReflection(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int reflectionHeight = height / 2;
        int outHeight = height + REFLECTION_GAP + reflectionHeight;
        int[] pixels = readPixels(src);
        int[] result = new int[width * outHeight];
        System.arraycopy(pixels, 0, result, 0, pixels.length);
        for (int i = 0; i < reflectionHeight; i++) {
            int fade = REFLECTION_ALPHA * (reflectionHeight - i) / reflectionHeight;
            int srcRow = (height - 1 - i) * width;
            int outRow = (height + REFLECTION_GAP + i) * width;
            for (int x = 0; x < width; x++) {
                int p = pixels[srcRow + x];
                int alpha = (p >>> 24) * fade / 255;
                result[outRow + x] = (alpha << 24) | (p & 0x00FFFFFF);
            }
        }
        return createResult(result, width, outHeight);
    }

    /**
     * Makes the pixels outside a rounded rectangle of radius min(w, h) / 8 (at least 2)
     * transparent. A pixel is outside when its centre is further than the radius from the
     * rectangle inset by the radius.
     */
    private static Bitmap roundCorner(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        float radius = Math.max(2, Math.min(width, height) / 8);
        int[] pixels = readPixels(src);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float px = x + 0.5f;
                float py = y + 0.5f;
                float cx = Math.min(Math.max(px, radius), width - radius);
                float cy = Math.min(Math.max(py, radius), height - radius);
                float dx = px - cx;
                float dy = py - cy;
                if (dx * dx + dy * dy > radius * radius) {
                    pixels[y * width + x] = 0x00000000;
                }
            }
        }
        return createResult(pixels, width, height);
    }

    /**
     * ORs every pixel's colour with a random colour, keeping alpha.
     */
    private static Bitmap applyFleaEffect(Bitmap src) {
        Random random = new Random();
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] | (random.nextInt() & 0x00FFFFFF);
        }
        return createResult(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Turns a pixel white when all of its R, G and B are above a random threshold drawn for that
     * pixel, so brighter pixels are more likely to become flakes.
     */
    private static Bitmap applySnowEffect(Bitmap src) {
        Random random = new Random();
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int threshold = random.nextInt(256);
            if (((p >> 16) & 0xFF) > threshold && ((p >> 8) & 0xFF) > threshold && (p & 0xFF) > threshold) {
                pixels[i] = (p & 0xFF000000) | 0x00FFFFFF;
            }
        }
        return createResult(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * Rotates the hue by TINT_DEGREE with the luminance-keeping hue rotation matrix; greys stay
     * grey.
     */
    private static Bitmap tintImage(Bitmap src) {
        double angle = Math.toRadians(TINT_DEGREE);
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        double rr = 0.299 + 0.701 * c + 0.168 * s;
        double rg = 0.587 - 0.587 * c + 0.330 * s;
        double rb = 0.114 - 0.114 * c - 0.497 * s;
        double gr = 0.299 - 0.299 * c - 0.328 * s;
        double gg = 0.587 + 0.413 * c + 0.035 * s;
        double gb = 0.114 - 0.114 * c + 0.292 * s;
        double br = 0.299 - 0.299 * c + 1.250 * s;
        double bg = 0.587 - 0.587 * c - 1.050 * s;
        double bb = 0.114 + 0.886 * c - 0.203 * s;
        int[] pixels = readPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int red = (p >> 16) & 0xFF;
            int green = (p >> 8) & 0xFF;
            int blue = p & 0xFF;
            pixels[i] = argb(p >>> 24,
                    clamp((int) (rr * red + rg * green + rb * blue)),
                    clamp((int) (gr * red + gg * green + gb * blue)),
                    clamp((int) (br * red + bg * green + bb * blue)));
        }
        return createResult(pixels, src.getWidth(), src.getHeight());
    }

    /**
     * The picture on a canvas HIGHLIGHT_BORDER pixels larger on each side, surrounded by a glow of
     * HIGHLIGHT_COLOR whose alpha falls from 255 at the picture's edge to 0 at the canvas' edge.
     */
    private static Bitmap doHighlightImage(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        int outWidth = width + 2 * HIGHLIGHT_BORDER;
        int outHeight = height + 2 * HIGHLIGHT_BORDER;
        int[] result = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                float px = x + 0.5f;
                float py = y + 0.5f;
                float dx = Math.max(Math.max(HIGHLIGHT_BORDER - px, px - (HIGHLIGHT_BORDER + width)), 0);
                float dy = Math.max(Math.max(HIGHLIGHT_BORDER - py, py - (HIGHLIGHT_BORDER + height)), 0);
                float falloff = 1f - (float) Math.sqrt(dx * dx + dy * dy) / HIGHLIGHT_BORDER;
                if (falloff > 0) {
                    int alpha = clamp((int) (255 * falloff * falloff));
                    result[y * outWidth + x] = (alpha << 24) | HIGHLIGHT_COLOR;
                }
            }
        }
        int[] pixels = readPixels(src);
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, y * width, result, (y + HIGHLIGHT_BORDER) * outWidth + HIGHLIGHT_BORDER, width);
        }
        return createResult(result, outWidth, outHeight);
    }
}
