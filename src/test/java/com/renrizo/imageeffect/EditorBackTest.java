/*
 * Starts Landing so the shared interstitial helper exists, opens the editor on a 40×30 photo,
 * forces ads on through a reflected static flag, then presses Back. It checks that the editor
 * finishes, the loaded ad is used up, and the ad is loaded again once the main looper runs. The
 * @After hook resets both statics so later tests start without an ad.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.renrizo.imageeffect.utils.InterstitialAdsUtil;
import com.renrizo.imageeffect.utils.UtilDroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Back from the editor closes it and shows the interstitial that Landing created. The ad rule's
 * fields are package-private in utils, so they are reached by reflection here.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorBackTest {

    private static Field utilField(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner itself, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void resetAdState() throws Exception {
        // A null target works only because forceToShowAds is static.
        utilField(UtilDroid.class, "forceToShowAds").setBoolean(null, false);
        UtilDroid.interstitialAdUtil = null;
    }

    @Test
    public void backClosesTheEditorAndShowsTheForcedInterstitial() throws Exception {
        Robolectric.buildActivity(LandingActivity.class).setup();
        MagicPictureActivity editor = EditorTestSupport.startEditor(EditorTestSupport.writePhoto("back.png", 40, 30));
        utilField(UtilDroid.class, "forceToShowAds").setBoolean(null, true);
        // The ad is read from the helper instance Landing left in UtilDroid.
        InterstitialAd ad = (InterstitialAd) utilField(InterstitialAdsUtil.class, "interstitialAd")
                .get(UtilDroid.interstitialAdUtil);
        assertTrue(ad.isLoaded());

        editor.findViewById(R.id.imb_back).performClick();

        assertTrue(editor.isFinishing());
        assertFalse("shown, so used up", ad.isLoaded());
        // Running the looper lets the posted close and reload work finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("closed and loaded again", ad.isLoaded());
    }
}
