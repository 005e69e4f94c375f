package com.renrizo.imageeffect.object;

import android.graphics.Bitmap;

/**
 * The photo that a FingerView shows and moves.
 */
public class ImageFinger {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
