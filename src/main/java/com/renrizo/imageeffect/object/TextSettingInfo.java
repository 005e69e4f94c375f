/*
 * Holds one text style: float size, font family, text color and background color, each with a
 * plain getter and setter.
 */
package com.renrizo.imageeffect.object;

public class TextSettingInfo {

    private float textSize;
    private FontFamilyInfo fontFamilyInfo;
    /**
     * Both colors are plain ints and default to 0 until set.
     */
    private int textColor;
    private int backgroundTextColor;

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public FontFamilyInfo getFontFamilyInfo() {
        return fontFamilyInfo;
    }

    public void setFontFamilyInfo(FontFamilyInfo fontFamilyInfo) {
        this.fontFamilyInfo = fontFamilyInfo;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundTextColor() {
        return backgroundTextColor;
    }

    public void setBackgroundTextColor(int backgroundTextColor) {
        this.backgroundTextColor = backgroundTextColor;
    }
}
