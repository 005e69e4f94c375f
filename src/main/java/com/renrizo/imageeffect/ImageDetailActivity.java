/*
 * Full-screen pager over a list of photos passed as JSON in the launching intent, opened at a
 * given position, with a button to share the photo now shown. onCreate parses the list, builds a
 * PhotoDetailAdapter, and records each selected page in currentPosSlideTo through a page-change
 * listener. A share tap goes to onSharingImage, which asks for storage permission if needed;
 * onRequestPermissionsResult calls it again on a grant. loadImage then fetches the bitmap through
 * ImageLoader and passes it to UtilDroid.shareImage, and retries failures while the item's counter
 * is within the cap.
 */
package com.renrizo.imageeffect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrizo.imageeffect.adapter.PhotoDetailAdapter;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.List;

public class ImageDetailActivity extends BaseActivity {

	/**
	 * Start page from the intent, 0 if the extra is absent.
	 */
	private int currentPosPrevIntent;
	/**
	 * Index into photos of the page currently shown; sharing reads it.
	 */
	private int currentPosSlideTo;
	private String photosJson;
	FragmentStatePagerAdapter adapterViewPager;
	private List<ItemEditTypeInfo> photos;
	private ImageLoader imageLoader;
	/**
	 * Same cap as in the slide fragment: with <=, a counter at 5 still retries.
	 */
	private int maxToReloadImageIfFailed = 5;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_detail);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		ImageButton imbBack = (ImageButton) findViewById(R.id.imb_back);
		ImageButton imbShare = (ImageButton) findViewById(R.id.imb_done);
		// The layout's done button is reused as the share button.
		imbShare.setImageResource(R.drawable.ic_share_smal);

		Intent intent = getIntent();
		if (intent != null) {
			photosJson = intent.getStringExtra(UtilDroid.DATA_PHOTOS_DETAIL_INTENT);
			currentPosPrevIntent = intent.getIntExtra(UtilDroid.DATA_CURRENT_POS_PHOTO_INTENT, 0);
			// Seeded from the intent, so a share tap before any swipe uses the start page.
			currentPosSlideTo = currentPosPrevIntent;
		}
		Type type = new TypeToken<List<ItemEditTypeInfo>>(){}.getType();
		// Gson returns null for a null string, so a missing extra leaves photos null, and the
		// check below then skips the adapter.
		photos = new Gson().fromJson(photosJson, type);
		final ViewPager viewPager = (ViewPager) findViewById(R.id.photo_pager);
		// With no photos, the pager gets no adapter, but the listeners are still attached.
		if(null != photos && photos.size() > 0){
			adapterViewPager = new PhotoDetailAdapter(getSupportFragmentManager(), photos.size(), photos);
			viewPager.setAdapter(adapterViewPager);
			viewPager.setCurrentItem(currentPosPrevIntent, true);
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// For example, opened at 3 and swiped once forward, this becomes 4, and a share
				// tap sends item 4.
				currentPosSlideTo = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		imbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		imbShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSharingImage();
			}
		});
	}

	private void onSharingImage(){
		// Sharing needs storage permission. A grant arrives in onRequestPermissionsResult with
		// the same code, which calls this method again.
		if (!UtilDroid.permissionGranted(ImageDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			UtilDroid.requestPermission(ImageDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_IMAGE_DETAIL);
		}else {
			loadImage(photos.get(currentPosSlideTo));
		}
	}

	/**
	 * Loads the bitmap with no target view; the result is only used for sharing.
	 */
	private void loadImage(final ItemEditTypeInfo item){
		if (imageLoader != null) {
			if (!TextUtils.isEmpty(item.getDrawablePath())) {
				imageLoader.loadImage(item.getDrawablePath(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(final String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// The counter lives on the item inside photos, so it persists across share
						// taps; once it passes the cap, each later failure for that item only
						// shows the toast.
						if (item.getTimesToLoadFail() <= maxToReloadImageIfFailed) {
							loadImage(item);
							item.setTimesToLoadFail(item.getTimesToLoadFail() + 1);
						} else {
							Toast.makeText(ImageDetailActivity.this, getString(R.string.kCannotGetPhoto), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Each successful load shares the bitmap at once.
						UtilDroid.shareImage(ImageDetailActivity.this, loadedImage);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancel only raises the counter and does not retry.
						if (item.getTimesToLoadFail() <= maxToReloadImageIfFailed) {
							item.setTimesToLoadFail(item.getTimesToLoadFail() + 1);
						} else {
							Toast.makeText(ImageDetailActivity.this, getString(R.string.kCannotGetPhoto), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, and an empty array from a cancelled dialog is skipped.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_SHARE_TYPE_AT_IMAGE_DETAIL) {
				onSharingImage();
			}
		}
	}
}
