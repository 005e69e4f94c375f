package com.renrizo.imageeffect.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial ad loaded and shows it by UtilDroid's rules: always when forceToShowAds,
 * otherwise at random until maxTimesShowRandomAds have been shown.
 */
public class InterstitialAdsUtil {
    InterstitialAd interstitialAd;

    public InterstitialAdsUtil(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A shown ad is used up, so the next one is loaded at once.
                loadAd();
            }
        });
        loadAd();
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial() {
        if (!interstitialAd.isLoaded()) {
            return;
        }
        if (UtilDroid.forceToShowAds) {
            interstitialAd.show();
        } else if (UtilDroid.timesToShowRandomAds < UtilDroid.maxTimesShowRandomAds && UtilDroid.randomToShowAds()) {
            UtilDroid.timesToShowRandomAds++;
            interstitialAd.show();
        }
    }
}
