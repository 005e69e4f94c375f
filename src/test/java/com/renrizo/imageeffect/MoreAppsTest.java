/*
 * Checks Landing's more-apps dialog with a network and without one, and MoreAppsAdapter's logo
 * loading when a row is rebound mid-load. UtilDroid.moreAppInfos caches the fetched apps
 * statically, so it is cleared before Landing is built and after each test, and a null value after
 * opening offline shows no query was made. openMoreApps taps ll_ads and idles the main looper so
 * delivered apps reach the dialog, then returns the dialog's content; rows are read through
 * EditorTestSupport.row, which lays the list out first.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrizo.imageeffect.adapter.MoreAppsAdapter;
import com.renrizo.imageeffect.object.MoreAppInfo;
import com.renrizo.imageeffect.utils.UtilDroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Landing's "more apps": the dialog lists the apps of the database's MoreAppInfo children and
 * opens a tapped one's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private LandingActivity landing;

    @Before
    public void setUp() {
        // Cleared before Landing is built so apps cached by an earlier test cannot fill the list
        // without a query.
        UtilDroid.moreAppInfos = null;
        landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        UtilDroid.moreAppInfos = null;
    }

    @Test
    public void listsTheAppsOfTheDataFileAndOpensATappedOnesStorePage() {
        ConnectivityManager manager = (ConnectivityManager) landing.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test relies on Robolectric's default connected network; asserting it makes a changed
        // default fail here rather than as an empty list.
        assertTrue(manager.getActiveNetworkInfo().isConnected());
        View dialog = openMoreApps();
        RecyclerView list = dialog.findViewById(R.id.recycler_more_app);

        // With apps present the intro hides and the list shows; offline gives the reverse.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_intro).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // stubs/firebase-database.json: app1, app2, app3
        assertEquals("Sample Notes", name(list, 0));
        assertEquals("Sample Weather", name(list, 1));
        assertEquals("Sample Timer", name(list, 2));

        // Tapping row 1 opens the second app's store link from the data file.
        EditorTestSupport.row(list, 1).performClick();
        Intent store = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.com/store/app2", store.getDataString());

        // opened again, the dialog shows the apps read before, once each
        ShadowDialog.getLatestDialog().dismiss();
        // Still 3 on reopening, so the cached apps are not appended a second time.
        RecyclerView again = openMoreApps().findViewById(R.id.recycler_more_app);
        assertEquals(3, again.getAdapter().getItemCount());
        assertEquals("Sample Timer", name(again, 2));
    }

    @Test
    public void offlineNothingIsQueriedAndTheIntroStays() {
        ConnectivityManager manager = (ConnectivityManager) landing.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is set up here.
        shadowOf(manager).setActiveNetworkInfo(null);
        View dialog = openMoreApps();

        // Still null shows nothing was fetched or cached.
        assertNull(UtilDroid.moreAppInfos);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_intro).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.recycler_more_app).getVisibility());
    }

    @Test
    public void twoShowsBeforeTheAppsArriveListEachAppOnce() {
        // This first tap is not followed by idling, so its delivery is still pending when
        // openMoreApps taps again; the list and the cache must still hold 3, not 6.
        landing.findViewById(R.id.ll_ads).performClick();
        RecyclerView list = openMoreApps().findViewById(R.id.recycler_more_app);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, UtilDroid.moreAppInfos.size());
    }

    @Test
    public void aRowReboundWhileItsLogoLoadsShowsOnlyTheNewLogo() throws Exception {
        // Logos 30 and 20 pixels wide, so the shown drawable's width tells which one ended up in
        // the row.
        MoreAppInfo first = app(EditorTestSupport.writePhoto("first.png", 30, 30));
        MoreAppInfo second = app(EditorTestSupport.writePhoto("second.png", 20, 20));
        MoreAppsAdapter adapter = new MoreAppsAdapter(landing);
        adapter.updateData(Arrays.asList(first, second));

        ImageView logo = EditorTestSupport.rebindWhileLoading(adapter, R.id.iv_logo);
        // 20 is the second logo: the first load, finished during the rebind, was not shown over
        // it.
        assertEquals(20, logo.getDrawable().getIntrinsicWidth());
        // The abandoned first load is not counted as a failure either.
        assertEquals(0, first.getTimesToLoadFailed());
    }

    /** An app as the database gives it, with only a logo. */
    private static MoreAppInfo app(File logo) throws Exception {
        MoreAppInfo app = new MoreAppInfo();
        // Only logoUrl is set, by reflection; other fields keep their defaults.
        Field url = MoreAppInfo.class.getDeclaredField("logoUrl");
        url.setAccessible(true);
        url.set(app, "file://" + logo);
        return app;
    }

    /** Taps Landing's "more apps" and lets the database deliver; returns the dialog's content. */
    private View openMoreApps() {
        landing.findViewById(R.id.ll_ads).performClick();
        // Idling runs the posted work, so the apps the database delivers are in the dialog before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // ll_cancel_popup is only a way into the dialog; its root view is the dialog's whole
        // content.
        return dialog.findViewById(R.id.ll_cancel_popup).getRootView();
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) EditorTestSupport.row(list, position).findViewById(R.id.tv_app_name)).getText().toString();
    }
}
