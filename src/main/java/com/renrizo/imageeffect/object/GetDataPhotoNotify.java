/*
 * Carries one image handed between screens: its URL, a Base64 object, the screen type, raw bytes
 * and a crop flag, all fixed at construction, plus a cropped bitmap that can be attached later.
 */
package com.renrizo.imageeffect.object;

import android.graphics.Bitmap;
import android.util.Base64;

public class GetDataPhotoNotify {

    private String urlImage;
    private Base64 base64Image;
    private String typeScreen;
    /**
     * Stored by reference and returned as the same array, so writes by any holder are seen by all.
     */
    private byte[] bytes;
    private boolean isCropImage;
    /**
     * The only field with a setter; it stays null until setBmCroped is called.
     */
    private Bitmap bmCroped;

    public GetDataPhotoNotify(String urlImage, Base64 base64Image, String typeScreen, byte[] bytes, boolean isCropImage) {
        this.urlImage = urlImage;
        this.base64Image = base64Image;
        this.typeScreen = typeScreen;
        this.bytes = bytes;
        this.isCropImage = isCropImage;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public Base64 getBase64Image() {
        return base64Image;
    }

    public String getTypeScreen() {
        return typeScreen;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isCropImage() {
        return isCropImage;
    }

    public Bitmap getBmCroped() {
        return bmCroped;
    }

    public void setBmCroped(Bitmap bmCroped) {
        this.bmCroped = bmCroped;
    }
}
