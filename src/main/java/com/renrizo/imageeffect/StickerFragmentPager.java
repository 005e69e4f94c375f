/*
 * One page of the sticker pager, chosen by the position stored in its arguments: 0 stickers, 1
 * lovely texts, 2 fire effects, 3 makeups, and any other value falls back to stickers. getTitle
 * follows the same mapping. The grid is filled from the UtilDroid static lists, so StickerActivity
 * must load them before the page view is created.
 */
package com.renrizo.imageeffect;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.renrizo.imageeffect.adapter.StickDetailAdapter;
import com.renrizo.imageeffect.object.AllStickerDataInfo;
import com.renrizo.imageeffect.utils.UtilDroid;

public class StickerFragmentPager extends FragmentBaseSticker {
	private static final String KEY_POSITION = "position";
	private static final String KEY_MATERIAL_DATA = "MaterialData";

	public static StickerFragmentPager newInstance(int position, AllStickerDataInfo allStickerDataInfo) {
		StickerFragmentPager frag = new StickerFragmentPager();
		Bundle args = new Bundle();
		args.putInt(KEY_POSITION, position);
		// A null catalog is stored as a null string rather than as JSON.
		args.putString(KEY_MATERIAL_DATA, allStickerDataInfo == null ? null : new Gson().toJson(allStickerDataInfo));
		frag.setArguments(args);
		return frag;
	}

	public static String getTitle(Context context, int position) {
		switch (position) {
			case 0:
				return context.getString(R.string.txt_sticker);
			case 1:
				return context.getString(R.string.txt_lovely_text_title);
			case 2:
				return context.getString(R.string.txt_fire_effect_title);
			case 3:
				return context.getString(R.string.txt_makeup);
			default:
				return context.getString(R.string.txt_sticker);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_sticker, container, false);
		RecyclerView stickerGridView = (RecyclerView) v.findViewById(R.id.grid_sticker);
		// The column count is the screen width divided by the item dimension, truncated. Example:
		// 1080 / 200 = 5.4 gives 5 columns.
		int numberColumns = (int) (UtilDroid.wScreen / getResources().getDimension(R.dimen.item_photo_height));
		stickerGridView.setLayoutManager(new GridLayoutManager(mainActivity, numberColumns));
		int position = getArguments().getInt(KEY_POSITION);
		StickDetailAdapter adapter = new StickDetailAdapter(mainActivity, null);
		switch (position) {
			case 0:
				adapter.setData(UtilDroid.stickers);
				break;
			case 1:
				// Only the lovely-text page sets this flag, and it does so before its data is set.
				adapter.setLovelyText(true);
				adapter.setData(UtilDroid.lovelyTexts);
				break;
			case 2:
				adapter.setData(UtilDroid.firesEffect);
				break;
			case 3:
				adapter.setData(UtilDroid.makeUps);
				break;
			default:
				adapter.setData(UtilDroid.stickers);
				break;
		}
		stickerGridView.setAdapter(adapter);
		return v;
	}

}
