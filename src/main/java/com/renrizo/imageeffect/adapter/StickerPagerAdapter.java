/*
 * Supplies a fixed set of four sticker pages to a ViewPager. Each page is a StickerFragmentPager
 * built from its index and the shared AllStickerDataInfo, and page titles come from the same
 * fragment class. saveState returns null, so this adapter saves no page fragment state.
 */
package com.renrizo.imageeffect.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrizo.imageeffect.StickerFragmentPager;
import com.renrizo.imageeffect.object.AllStickerDataInfo;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private Activity context;
    private AllStickerDataInfo allStickerDataInfo;

    public StickerPagerAdapter(Activity context, FragmentManager fragmentManager, AllStickerDataInfo allStickerDataInfo) {
        super(fragmentManager);
        this.context = context;
        this.allStickerDataInfo = allStickerDataInfo;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        // The count is fixed and does not depend on allStickerDataInfo, so getItem and
        // getPageTitle are only asked for positions 0 through 3.
        return 4;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // Every page receives the same AllStickerDataInfo object together with its own index.
        return StickerFragmentPager.newInstance(position, allStickerDataInfo);
    }

    // Returns the page title for the top indicator
    @Override
    public String getPageTitle(int position) {
        return StickerFragmentPager.getTitle(context, position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Only delegates to the superclass.
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        // Returning null discards the fragment states that FragmentStatePagerAdapter would
        // otherwise keep.
        return null;
    }
}
