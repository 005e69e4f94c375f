/*
 * Lists the files in the saved folder on external storage in a three-column grid, skipping the
 * temporary paint and share files. Listing needs write-storage permission: getFromSdcard runs
 * either at once or from onRequestPermissionsResult after a grant. Tapping an item opens
 * ImageDetailActivity with the whole current list as JSON and the tapped position. Delete removes
 * the adapter's selected files, asks the media scanner to rescan each path, and reloads. data is
 * replaced wholesale on every reload and pushed to the adapter through setData.
 */
package com.renrizo.imageeffect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.renrizo.imageeffect.adapter.SavedImageAdapter;
import com.renrizo.imageeffect.object.ItemEditTypeInfo;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.UtilDroid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedImageActivity extends BaseActivity {
	private SavedImageAdapter savedImageAdapter;
	private TextView tvNoSavedImage;
	private List<ItemEditTypeInfo> data;
	/**
	 * Adapter callback. object is cast straight to an Integer position, and data is serialized at
	 * tap time, so the detail screen gets the list as last loaded. run() does nothing.
	 */
	private IRunnable onItemSelected = new IRunnable() {
		@Override
		public void onRun(Object object) {
			Intent intent = new Intent(SavedImageActivity.this, ImageDetailActivity.class);
			Gson gson = new Gson();
			intent.putExtra(UtilDroid.DATA_PHOTOS_DETAIL_INTENT, gson.toJson(data));
			intent.putExtra(UtilDroid.DATA_CURRENT_POS_PHOTO_INTENT, ((Integer) object).intValue());
			startActivity(intent);
		}

		@Override
		public void run() {

		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_saved_image);
		final RecyclerView rvSavedImage = (RecyclerView) findViewById(R.id.recycler_saved);
		LinearLayout llDelete = (LinearLayout) findViewById(R.id.ll_delete);
		tvNoSavedImage = (TextView) findViewById(R.id.tv_no_saved_image);
		ImageButton imbDone = (ImageButton) findViewById(R.id.imb_done);
		ImageButton imbBack = (ImageButton) findViewById(R.id.imb_back);
		TextView tvTitleToolbar = (TextView) findViewById(R.id.tv_title_header);
		imbDone.setVisibility(View.GONE);
		tvTitleToolbar.setText(getString(R.string.txt_saved_image_title));
		final AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.device_test_id))
				.setRequestAgent("android_studio:ad_template").build();
		adView.loadAd(adRequest);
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
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		savedImageAdapter = new SavedImageAdapter(this, onItemSelected);
		RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
		rvSavedImage.setLayoutManager(layoutManager);
		rvSavedImage.setAdapter(savedImageAdapter);
		llDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onDeleteImages();
			}
		});
		// The adapter first gets an empty list, so the grid has data before permission is settled;
		// the real list arrives from getFromSdcard.
		data = new ArrayList<>();
		setData();
		checkPermissionAndGetImages();
		imbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Proceeds only for a single granted result on the request code used by
		// checkPermissionAndGetImages.
		if (grantResults.length == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (requestCode == UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_AT_SAVED_PHOTO) {
					getFromSdcard();
				}
			}
		}
	}

	private void checkPermissionAndGetImages() {
		if (!UtilDroid.permissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			UtilDroid.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_AT_SAVED_PHOTO);
		} else {
			getFromSdcard();
		}
	}

	/**
	 * Rebuilds data from scratch, in the order listFiles returns, without sorting. If the folder
	 * is missing or not a directory, data stays a new empty list, the adapter is not updated, and
	 * only the empty-state label is shown.
	 */
	public void getFromSdcard() {
		data = new ArrayList<>();
		File file = new File(Environment.getExternalStorageDirectory(), UtilDroid.folderSavedName);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File myFile : files) {
					// skip the temporary paint and sharing files
					String nameFile = myFile.getName();
					// Names are compared case-insensitively against the two temp names with .jpg
					// appended. Every other entry in the folder becomes an item, whatever its
					// type.
					if ((UtilDroid.fileNameTempPaint + ".jpg").equalsIgnoreCase(nameFile) || (UtilDroid.fileNameTempToShare + ".jpg").equalsIgnoreCase(nameFile)) {
						continue;
					}
					ItemEditTypeInfo itemUrl = new ItemEditTypeInfo();
					itemUrl.setFileLocalPathOriginal(myFile.getAbsolutePath());
					itemUrl.setDrawablePath("file://" + myFile.getAbsolutePath());
					data.add(itemUrl);
				}
			}
			if (data != null) {
				setData();
			}
		}
		// The empty-state label follows the final size of the freshly built list.
		if (data == null || data.size() == 0) {
			tvNoSavedImage.setVisibility(View.VISIBLE);
		} else {
			tvNoSavedImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The result of delete is ignored, and the scan broadcast for the same path is sent either
	 * way.
	 */
	private void deleteSavedFile(String pathImage) {
		File file = new File(pathImage);
		file.delete();
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pathImage)));
		sendBroadcast(intent);
	}

	/**
	 * Drains the list returned by getImagesSelected from its head, deleting each file and removing
	 * it from that same list. A reload then rebuilds the grid from disk; with nothing selected, a
	 * toast is shown instead.
	 */
	private void onDeleteImages() {
		List<ItemEditTypeInfo> selected = savedImageAdapter.getImagesSelected();
		if (selected != null && selected.size() > 0) {
			do {
				if (selected.size() > 0) {
					deleteSavedFile(selected.get(0).getFileLocalPathOriginal());
					selected.remove(0);
				}
			} while (selected.size() > 0);
			getFromSdcard();
		} else {
			Toast.makeText(this, getString(R.string.txt_no_image_selected), Toast.LENGTH_SHORT).show();
		}
	}

	private void setData() {
		savedImageAdapter.setData(data);
	}
}
