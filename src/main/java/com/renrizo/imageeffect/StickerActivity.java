/*
 * Loads the four sticker catalogs into UtilDroid static lists, wraps them in an
 * AllStickerDataInfo, and shows them as pages of a ViewPager through StickerPagerAdapter.
 * StickerFragmentPager pages fill their grids from those same static lists, so the lists are
 * shared state between the two screens. Done closes and leaves the lists set, while back sets all
 * four to null before closing.
 */
package com.renrizo.imageeffect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrizo.imageeffect.adapter.StickerPagerAdapter;
import com.renrizo.imageeffect.object.AllStickerDataInfo;
import com.renrizo.imageeffect.utils.UtilDroid;

public class StickerActivity extends BaseActivity {
	private ViewPager pager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sticker);
		ImageButton imbDone = (ImageButton) findViewById(R.id.imb_done);
		ImageButton imbBack = (ImageButton) findViewById(R.id.imb_back);
		TextView tvTitleToolbar = (TextView) findViewById(R.id.tv_title_header);
		tvTitleToolbar.setText(getString(R.string.txt_select_stickers));
		pager = (ViewPager) findViewById(R.id.material_pager);
		// These statics must be filled before the adapter is set, because each page reads them
		// when its view is created.
		UtilDroid.stickers = UtilDroid.getListStick(this);
		UtilDroid.lovelyTexts = UtilDroid.getListLovelyText(this);
		UtilDroid.firesEffect = UtilDroid.getListFireEffect(this);
		UtilDroid.makeUps = UtilDroid.getListMakeup(this);
		AllStickerDataInfo allStickerDataInfo = new AllStickerDataInfo();
		allStickerDataInfo.setStickers(UtilDroid.stickers);
		allStickerDataInfo.setLovelyTexts(UtilDroid.lovelyTexts);
		allStickerDataInfo.setFiresEffect(UtilDroid.firesEffect);
		allStickerDataInfo.setMakeUps(UtilDroid.makeUps);
		pager.setAdapter(buildAdapter(allStickerDataInfo));
		pager.setVisibility(View.VISIBLE);
		pager.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks the pager adapter to refresh its pages once, 100 ms after setup.
				pager.getAdapter().notifyDataSetChanged();
			}
		}, 100);
		imbDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only back clears the shared lists; after this, any page reading them gets null.
				UtilDroid.stickers = null;
				UtilDroid.lovelyTexts = null;
				UtilDroid.firesEffect = null;
				UtilDroid.makeUps = null;
				finish();
			}
		});
		final AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.device_test_id))
				.setRequestAgent("android_studio:ad_template").build();
		adView.loadAd(adRequest);
		// Hidden until the listener reports an ad loaded or opened.
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

	private PagerAdapter buildAdapter(AllStickerDataInfo allStickerDataInfo) {
		return (new StickerPagerAdapter(this, getSupportFragmentManager(), allStickerDataInfo));
	}
}
