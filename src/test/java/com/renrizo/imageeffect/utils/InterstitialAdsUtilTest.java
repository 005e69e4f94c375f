package com.renrizo.imageeffect.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interstitial's rule: always shown when forced, otherwise at random until
 * maxTimesShowRandomAds random shows have been counted; never before the ad has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsUtilTest {

    @After
    public void resetAdState() {
        UtilDroid.forceToShowAds = false;
        UtilDroid.timesToShowRandomAds = 0;
        UtilDroid.interstitialAdUtil = null;
    }

    /** Calls showInterstitial once on a loaded ad; true when it was shown. Closing reloads it. */
    private static boolean showOnce(InterstitialAdsUtil ads) {
        assertTrue("the ad is loaded before each call", ads.interstitialAd.isLoaded());
        ads.showInterstitial();
        boolean shown = !ads.interstitialAd.isLoaded();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void forcedAlwaysShowsAndOtherwiseNeverPastTheMaximum() {
        InterstitialAdsUtil ads = new InterstitialAdsUtil(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        UtilDroid.timesToShowRandomAds = UtilDroid.maxTimesShowRandomAds;
        for (int i = 0; i < 30; i++) {
            assertFalse("random shows are used up", showOnce(ads));
        }
        UtilDroid.forceToShowAds = true;
        for (int i = 0; i < 30; i++) {
            assertTrue("forced", showOnce(ads));
        }
        assertEquals(UtilDroid.maxTimesShowRandomAds, UtilDroid.timesToShowRandomAds);
    }

    @Test
    public void randomShowsAreCountedAndStopAtTheMaximum() {
        InterstitialAdsUtil ads = new InterstitialAdsUtil(RuntimeEnvironment.getApplication());
        // Not loaded yet: nothing is shown or counted.
        for (int i = 0; i < 30; i++) {
            ads.showInterstitial();
        }
        assertEquals(0, UtilDroid.timesToShowRandomAds);
        shadowOf(Looper.getMainLooper()).idle();

        int shown = 0;
        // Each call shows with a chance of 49/99; 100 calls reach 3 shows all but surely.
        for (int i = 0; i < 100; i++) {
            if (showOnce(ads)) {
                shown++;
            }
            assertEquals(shown, UtilDroid.timesToShowRandomAds);
        }
        assertEquals(UtilDroid.maxTimesShowRandomAds, shown);
    }
}
