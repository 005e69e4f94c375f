// Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves: the ad
// callbacks the activities override, all empty.
package com.google.android.gms.ads;

/**
 * Ad event callbacks; subclasses override the ones they need.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
