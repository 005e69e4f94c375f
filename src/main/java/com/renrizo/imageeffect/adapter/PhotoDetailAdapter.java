package com.renrizo.imageeffect.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renrizo.imageeffect.FragMyPhotoSlideDetail;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;

import java.util.List;

public class PhotoDetailAdapter extends FragmentStatePagerAdapter {
    private int NUM_ITEMS;
    private List<ItemEditTypeInfo> photoInfos;

    public PhotoDetailAdapter(FragmentManager fragmentManager, int NUM_ITEMS, List<ItemEditTypeInfo> photoInfos) {
        super(fragmentManager);
        this.NUM_ITEMS = NUM_ITEMS;
        this.photoInfos = photoInfos;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        // The page count comes from NUM_ITEMS, not from the list. NUM_ITEMS must not exceed
        // photoInfos.size(), or getItem goes out of range.
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        return FragMyPhotoSlideDetail.newInstance(photoInfos.get(position));
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, for example "Page 0" for the first page.
        return "Page " + position;
    }

}
