/*
 * One entry of the other-apps list that GetMoreAppInfo builds from database children. Name, store
 * URL, package name and logo URL have getters only, while the logo bitmap and failed-load count
 * can be set afterwards.
 */
package com.renrizo.imageeffect.object;

import android.graphics.Bitmap;

public class MoreAppInfo {

    private String name;
    private String urlStore;
    private String appPackageName;
    private String logoUrl;
    /**
     * Null until setBmLogo is called.
     */
    private Bitmap bmLogo;
    /**
     * Starts at 0.
     */
    private int timesToLoadFailed;

    public String getName() {
        return name;
    }

    public String getUrlStore() {
        return urlStore;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public Bitmap getBmLogo() {
        return bmLogo;
    }

    public void setBmLogo(Bitmap bmLogo) {
        this.bmLogo = bmLogo;
    }

    public int getTimesToLoadFailed() {
        return timesToLoadFailed;
    }

    public void setTimesToLoadFailed(int timesToLoadFailed) {
        this.timesToLoadFailed = timesToLoadFailed;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
