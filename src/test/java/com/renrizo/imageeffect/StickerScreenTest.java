/*
 * Builds StickerActivity and checks its pager and grids against the four static lists in UtilDroid
 * that the screen fills. Selection flags live on the items in those shared lists, so tearDown
 * nulls the lists after every test. Back is expected to null them as well, while Done leaves them
 * filled for the editor. grid swipes to a page and idles the main looper before fetching that
 * page's RecyclerView.
 */
package com.renrizo.imageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.UtilDroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The stickers screen the editor opens: four pages of drawables, multi-select, and Back or Done.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    private StickerActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        // the editor sets the screen width before it opens this screen
        UtilDroid.wScreen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        pager = activity.findViewById(R.id.material_pager);
    }

    @After
    public void tearDown() {
        // The static lists outlive the activity. Without clearing them, the next test would start
        // from this test's ticks.
        UtilDroid.stickers = null;
        UtilDroid.lovelyTexts = null;
        UtilDroid.firesEffect = null;
        UtilDroid.makeUps = null;
    }

    @Test
    public void fourPagesFillFromTheirDrawables() {
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(4, adapter.getCount());
        String[] titles = {"Sticker", "Lovely text", "Fire", "Makeup"};
        // Item counts per page, in title order. Adding or removing drawables changes these
        // numbers.
        int[] sizes = {129, 75, 16, 117};
        for (int page = 0; page < 4; page++) {
            assertEquals(titles[page], adapter.getPageTitle(page));
            assertEquals("page " + page, sizes[page], grid(page).getAdapter().getItemCount());
        }
        // every item shows a drawable the app has (getIdentifier gives 0 for a missing one)
        for (List<ItemEditTypeInfo> items : Arrays.asList(UtilDroid.stickers, UtilDroid.lovelyTexts,
                UtilDroid.firesEffect, UtilDroid.makeUps)) {
            for (ItemEditTypeInfo item : items) {
                assertNotEquals(0, item.getTypeId());
            }
        }
    }

    @Test
    public void aTapTicksAndASecondTapUnticks() {
        RecyclerView grid = grid(2);
        // Row 3 of the Fire page. A tick must show imgQueueMultiSelected and set the flag on the
        // same object held in firesEffect.
        EditorTestSupport.row(grid, 3).performClick();
        assertEquals(View.VISIBLE, EditorTestSupport.row(grid, 3).findViewById(R.id.imgQueueMultiSelected).getVisibility());
        assertTrue(UtilDroid.firesEffect.get(3).isSelected());
        // several can be ticked at once
        EditorTestSupport.row(grid, 5).performClick();
        assertTrue(UtilDroid.firesEffect.get(5).isSelected());

        // A second tap on row 3 clears only that row's tick; row 5 stays selected.
        EditorTestSupport.row(grid, 3).performClick();
        assertEquals(View.GONE, EditorTestSupport.row(grid, 3).findViewById(R.id.imgQueueMultiSelected).getVisibility());
        assertFalse(UtilDroid.firesEffect.get(3).isSelected());
        assertTrue(UtilDroid.firesEffect.get(5).isSelected());
    }

    @Test
    public void backHandsNothingToTheEditorWhileDoneKeepsThePicks() {
        // A pick is made first, so the test shows Back drops the lists even when something was
        // ticked.
        EditorTestSupport.row(grid(0), 0).performClick();
        activity.findViewById(R.id.imb_back).performClick();
        assertTrue(activity.isFinishing());
        assertNull(UtilDroid.stickers);
        assertNull(UtilDroid.lovelyTexts);
        assertNull(UtilDroid.firesEffect);
        assertNull(UtilDroid.makeUps);

        // A second activity fills the lists again. The pager field is pointed at its pager so that
        // grid() works on the new screen.
        StickerActivity again = Robolectric.buildActivity(StickerActivity.class).setup().get();
        pager = again.findViewById(R.id.material_pager);
        EditorTestSupport.row(grid(0), 0).performClick();
        again.findViewById(R.id.imb_done).performClick();
        assertTrue(again.isFinishing());
        assertTrue(UtilDroid.stickers.get(0).isSelected());
    }

    /** Swipes to a page and returns its grid. */
    private RecyclerView grid(int page) {
        pager.setCurrentItem(page);
        // Idling lets the pager create the page's fragment and view before instantiateItem fetches
        // the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        RecyclerView grid = fragment.getView().findViewById(R.id.grid_sticker);
        assertNotNull(grid);
        return grid;
    }
}
