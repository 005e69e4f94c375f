package com.renrizo.imageeffect.object;

/**
 * A font shown by name; fontKey is its file name under assets/fonts, extension included.
 */
public class FontFamilyInfo {

    private String fontName;
    private String fontKey;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontKey() {
        return fontKey;
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }
}
