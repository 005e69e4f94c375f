/*
 * Hosts a freehand drawing screen. A PaintDrawer view is inserted into llPaintDoodle, five color
 * swatches set its paint color, and a clear action wipes it. On done, the drawing is captured to a
 * bitmap, cropped to the stroke bounds the drawer reports plus a small padding, saved to a
 * temporary file, and passed as a file URI to MagicPictureActivity before this screen closes.
 * Saving needs write-storage permission; when it is missing, the request is made and
 * onRequestPermissionsResult calls onDone again after a grant. currentColor carries the chosen
 * color across clears.
 */
package com.renrizo.imageeffect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrizo.imageeffect.utils.PaintDrawer;
import com.renrizo.imageeffect.utils.UtilDroid;

public class PaintActivity extends BaseActivity {
	/**
	 * Margin in pixels added on each side of the stroke bounds before cropping; onDone clamps the
	 * padded rectangle to the bitmap edges.
	 */
	private static final int PAD_PAINT_DOODLE = 5;

	private LinearLayout llPaintDoodle;
	private PaintDrawer paintDoodle;
	private ImageView ivPurpleColor, ivRedColor, ivYellowColor, ivBlackColor, ivWhiteColor;
	/**
	 * Local swatch ids for onColorClicked. currentColor holds the resolved color int, never one
	 * of these ids.
	 */
	private final int PURPLE = 1;
	private final int RED = 2;
	private final int YELLOW = 3;
	private final int BLACK = 4;
	private final int WHITE = 5;
	/**
	 * Holds the color currently applied to the drawer. addPaintDoodleView sets it to yellow, and
	 * onClearDoodle reapplies it after a wipe.
	 */
	private int currentColor = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_paint);
		ImageButton imbDone = (ImageButton) findViewById(R.id.imb_done);
		ImageButton imbBack = (ImageButton) findViewById(R.id.imb_back);
		TextView tvTitleToolbar = (TextView) findViewById(R.id.tv_title_header);
		imbDone.setVisibility(View.GONE);
		tvTitleToolbar.setText(getString(R.string.txt_draw_image_canvas));
		final AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.device_test_id))
				.setRequestAgent("android_studio:ad_template").build();
		adView.loadAd(adRequest);
		// The banner starts hidden, and the listener shows it only once an ad loads or opens, so a
		// failed load leaves it hidden.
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
		llPaintDoodle = (LinearLayout) findViewById(R.id.ll_paint_doodle);
		TextView tvClearPaint = (TextView) findViewById(R.id.tv_clear_doodle);
		TextView tvPaintDoodleDone = (TextView) findViewById(R.id.tv_done_doodle);
		ivPurpleColor = (ImageView) findViewById(R.id.iv_purple_color);
		ivRedColor = (ImageView) findViewById(R.id.iv_red_color);
		ivYellowColor = (ImageView) findViewById(R.id.iv_yellow_color);
		ivBlackColor = (ImageView) findViewById(R.id.iv_black_color);
		ivWhiteColor = (ImageView) findViewById(R.id.iv_white_color);
		// This has to run after the swatch lookups above, because it marks ivYellowColor selected;
		// called earlier, that field would still be null.
		addPaintDoodleView();
		ivPurpleColor.setOnClickListener(mOnClickListener);
		ivRedColor.setOnClickListener(mOnClickListener);
		ivYellowColor.setOnClickListener(mOnClickListener);
		ivBlackColor.setOnClickListener(mOnClickListener);
		ivWhiteColor.setOnClickListener(mOnClickListener);
		tvClearPaint.setOnClickListener(mOnClickListener);
		tvPaintDoodleDone.setOnClickListener(mOnClickListener);
		imbBack.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// This is the request code onDone uses, so a granted write permission resumes
				// saving. A denial or an empty result does nothing.
				if (requestCode == UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_AT_PAINT_PHOTO) {
					onDone();
				}
			}
		}
	}

	/**
	 * Creates the drawer with an empty touch callback and inserts it at index 0, ahead of the
	 * layout's other children. Yellow starts as both the paint color and the selected swatch, so
	 * the UI and the drawer agree before any click.
	 */
	private void addPaintDoodleView() {
		paintDoodle = new PaintDrawer(this, new PaintDrawer.TouchOnSignatureViewInterface() {
			@Override
			public void touchOnSignatureView() {
			}
		});
		llPaintDoodle.addView(paintDoodle, 0);
		currentColor = ContextCompat.getColor(this, R.color.yellow);
		paintDoodle.updateColorPaint(currentColor);
		ivYellowColor.setSelected(true);
	}

	/**
	 * Deselects every swatch, then selects the one matching the id and resolves its color
	 * resource. An id outside the five cases leaves no swatch selected and reapplies the previous
	 * currentColor.
	 */
	private void onColorClicked(int color) {
		ivPurpleColor.setSelected(false);
		ivRedColor.setSelected(false);
		ivYellowColor.setSelected(false);
		ivBlackColor.setSelected(false);
		ivWhiteColor.setSelected(false);
		switch (color) {
			case PURPLE:
				ivPurpleColor.setSelected(true);
				currentColor = ContextCompat.getColor(this, R.color.purple);
				break;
			case RED:
				ivRedColor.setSelected(true);
				currentColor = ContextCompat.getColor(this, R.color.red);
				break;
			case YELLOW:
				ivYellowColor.setSelected(true);
				currentColor = ContextCompat.getColor(this, R.color.yellow);
				break;
			case BLACK:
				ivBlackColor.setSelected(true);
				currentColor = ContextCompat.getColor(this, R.color.black);
				break;
			case WHITE:
				ivWhiteColor.setSelected(true);
				currentColor = ContextCompat.getColor(this, R.color.white);
				break;
		}
		paintDoodle.updateColorPaint(currentColor);
	}

	private void onDone() {
		// The cache is turned off before the permission check and back on just before capture, so
		// an early return for a permission request leaves it off.
		llPaintDoodle.setDrawingCacheEnabled(false);
		// Without write permission, this requests it and stops. onRequestPermissionsResult reruns
		// onDone on a grant for this same request code.
		if (!UtilDroid.permissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			UtilDroid.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, UtilDroid.REQUEST_STORAGE_ACCESS_PERMISSION_AT_PAINT_PHOTO);
			return;
		}
		llPaintDoodle.setDrawingCacheEnabled(true);
		Bitmap bitmap = paintDoodle.saveToBitmap(llPaintDoodle);
		// The crop origin is the stroke minimum minus the padding, floored at 0. Example: minX 3
		// gives 3 - 5 = -2, which becomes 0.
		int x = (int) (paintDoodle.minX - PAD_PAINT_DOODLE);
		if (x < 0) {
			x = 0;
		}
		int y = (int) (paintDoodle.minY - PAD_PAINT_DOODLE);
		if (y < 0) {
			y = 0;
		}
		// The width spans the strokes plus padding on both sides, then is trimmed so x + w stays
		// inside the bitmap. Example: minX 100, maxX 318, bitmap width 320 gives x = 95 and w =
		// 228; 95 + 228 = 323 exceeds 320, so w becomes 225.
		int w = (int) (paintDoodle.maxX - paintDoodle.minX + PAD_PAINT_DOODLE * 2);
		if (x + w > bitmap.getWidth()) {
			w = bitmap.getWidth() - x;
		}
		int h = (int) (paintDoodle.maxY - paintDoodle.minY + PAD_PAINT_DOODLE * 2);
		if (y + h > bitmap.getHeight()) {
			h = bitmap.getHeight() - y;
		}
		// Records the crop's center and size on the drawer, using integer division. Example: x 95
		// and w 225 give xCenter 112 + 95 = 207.
		paintDoodle.xCenter = w / 2 + x;
		paintDoodle.yCenter = h / 2 + y;
		paintDoodle.wPaint = w;
		paintDoodle.hPaint = h;
		// The clamps above keep the rectangle's right and bottom edges within the captured bitmap.
		bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
		if (bitmap != null) {
			String urlBitmap = UtilDroid.saveImageBitmap(bitmap, UtilDroid.fileNameTempPaint);
			Intent intent = new Intent(this, MagicPictureActivity.class);
			intent.putExtra(UtilDroid.DATA_PICTURE_SINGLE_INTENT, "file://" + urlBitmap);
			startActivity(intent);
			paintDoodle.clear();
			finish();
		}
	}

	/**
	 * currentColor is pushed to the drawer again after the wipe so its paint matches the selected
	 * swatch.
	 */
	private void onClearDoodle() {
		paintDoodle.clear();
		paintDoodle.updateColorPaint(currentColor);
	}

	/**
	 * One listener serves the swatches, clear, done and back, dispatching on view id. Back
	 * finishes without saving.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_purple_color:
					onColorClicked(PURPLE);
					break;
				case R.id.iv_red_color:
					onColorClicked(RED);
					break;
				case R.id.iv_yellow_color:
					onColorClicked(YELLOW);
					break;
				case R.id.iv_black_color:
					onColorClicked(BLACK);
					break;
				case R.id.iv_white_color:
					onColorClicked(WHITE);
					break;
				case R.id.tv_clear_doodle:
					onClearDoodle();
					break;
				case R.id.tv_done_doodle:
					onDone();
					break;
				case R.id.imb_back:
					finish();
					break;
			}
		}
	};
}
