package com.renrizo.imageeffect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrizo.imageeffect.object.GetDataPhotoNotify;
import com.renrizo.imageeffect.popup.GetPictureOptionPopup;
import com.renrizo.imageeffect.popup.MoreApps;
import com.renrizo.imageeffect.utils.CameraTaskExecute;
import com.renrizo.imageeffect.utils.FileTaskExecute;
import com.renrizo.imageeffect.utils.IRunnable;
import com.renrizo.imageeffect.utils.InterstitialAdsUtil;
import com.renrizo.imageeffect.utils.UtilDroid;
import com.renrizo.imageeffect.utils.UtilPhotoProcess;

public class LandingActivity extends BaseActivity {

	/**
	 * Activity reference passed to the UtilPhotoProcess helpers for permissions and
	 * startActivityForResult.
	 */
	private Activity mActivity;
	/**
	 * Back presses so far; 0 means the warning has not been shown yet.
	 */
	private int backTimes = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen mode
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mActivity = this;
		setContentView(R.layout.activity_landing);
		// UtilPhotoProcess gets this context before any photo work; onActivityResult sets it again
		// for the camera and plain file paths.
		UtilPhotoProcess.setContext(this);
		UtilDroid.clearImageCapture(this);
		// A static field, replaced with a new helper each time this screen is created.
		UtilDroid.interstitialAdUtil = new InterstitialAdsUtil(this);
		ImageView ivBackground = (ImageView) findViewById(R.id.iv_bg_top_landing);
		ivBackground.setVisibility(View.VISIBLE);
		final AdView adView = (AdView) findViewById(R.id.adView);
		// The test device id comes from a string resource.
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
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// The banner is shown both when an ad opens and when it loads.
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		ImageButton imbShare = (ImageButton) findViewById(R.id.imb_share);
		LinearLayout llNew = (LinearLayout) findViewById(R.id.ll_new);
		LinearLayout llSaved = (LinearLayout) findViewById(R.id.ll_saved);
		LinearLayout llAds = (LinearLayout) findViewById(R.id.ll_ads);
		LinearLayout llRate = (LinearLayout) findViewById(R.id.ll_rate);
		LinearLayout llPaint = (LinearLayout) findViewById(R.id.ll_paint);
		imbShare.setOnClickListener(mOnClickListener);
		llNew.setOnClickListener(mOnClickListener);
		llPaint.setOnClickListener(mOnClickListener);
		llAds.setOnClickListener(mOnClickListener);
		llRate.setOnClickListener(mOnClickListener);
		llSaved.setOnClickListener(mOnClickListener);
	}

	/**
	 * One listener dispatches on the view id; ids with no case are ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imb_share : {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id="
									+ getPackageName());
					// A chooser lets the user pick the target app for the store link text.
					startActivity(Intent.createChooser(share, "Share via"));
					break;
				}
				case R.id.ll_new : {
					showGalleryOption();
					break;
				}
				case R.id.ll_saved : {
					Intent intent = new Intent(LandingActivity.this, SavedImageActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.ll_paint : {
					startActivity(new Intent(LandingActivity.this, PaintActivity.class));
					break;
				}
				case R.id.ll_ads : {
					new MoreApps(LandingActivity.this).showMoreApp();
					break;
				}
				case R.id.ll_rate : {
					String appPackageName = getPackageName();
					// The web store URL is tried first; if no activity can handle it, the market:
					// scheme is used instead.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + appPackageName)));
					}
					break;
				}
			}
		}
	};

	/**
	 * Call this method to show options for browser or take photo
	 */
	private void showGalleryOption(){
		// The popup gets the two runnables and decides which one to run.
		new GetPictureOptionPopup(LandingActivity.this).showOption(onBrowseGallery, onTakePhoto);
	}

	/**
	 * Call this method to start the Intent with gallery application
	 */
	@SuppressLint("IntentReset")
	private void browseGallery(){
		// PICK_FROM_FILE is used for both the permission request and the picker, so a grant
		// leads back into this method.
		if (!UtilPhotoProcess.permissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			UtilPhotoProcess.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, UtilPhotoProcess.PICK_FROM_FILE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			// The picked image comes back in onActivityResult under PICK_FROM_FILE.
			mActivity.startActivityForResult(photoPickerIntent, UtilPhotoProcess.PICK_FROM_FILE);
		}
	}

	@SuppressLint("IntentReset")
	private void takePhoto(){
		// This goes ahead only when the check returns true. A grant for PICK_FROM_CAMERA in
		// onRequestPermissionsResult calls takePhoto again.
		if (UtilPhotoProcess.checkAndRequestPermissions(mActivity, UtilPhotoProcess.PICK_FROM_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Devices below Android N use the regular capture helper, and API 24 and up use a
			// separate one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				UtilPhotoProcess.doTakePhotoRegular(mActivity, UtilPhotoProcess.PICK_FROM_CAMERA);
			} else {
				UtilPhotoProcess.doTakePhotoN(mActivity, UtilPhotoProcess.PICK_FROM_CAMERA);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// If request is cancelled, the result arrays are empty.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Only grantResults[0] was checked, so for the camera request this reflects the first
			// permission asked.
			if (requestCode == UtilPhotoProcess.PICK_FROM_CAMERA) {
				takePhoto();
			} else if (requestCode == UtilPhotoProcess.PICK_FROM_FILE) {
				browseGallery();
			}
		}
	}

	private Runnable onBrowseGallery = new Runnable() {
		@Override
		public void run() {
			browseGallery();
		}
	};

	private Runnable onTakePhoto = new Runnable() {
		@SuppressLint("IntentReset")
		@Override
		public void run() {
			takePhoto();
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all request codes.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == UtilPhotoProcess.PICK_FROM_CAMERA){
				UtilPhotoProcess.setContext(this);
				// The camera result is read from the static UtilPhotoProcess.mFilePhoto, not from
				// the intent; false here and true in the crop branches is the only difference
				// between the paths.
				new CameraTaskExecute(mActivity, false, onDoneProcessImageFile).execute(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
			}else if (requestCode == UtilPhotoProcess.PICK_FROM_CAMERA_CROP) {
				new CameraTaskExecute(mActivity, true, onDoneProcessImageFile).execute(UtilPhotoProcess.mFilePhoto.getAbsolutePath());
			}else if (requestCode == UtilPhotoProcess.PICK_FROM_FILE_CROP){
				// A result without a data Uri is dropped silently.
				if (data != null && data.getData() != null) {
					new FileTaskExecute(mActivity, true, onDoneProcessImageFile).execute(data.getData());
				}
			}
			else if (requestCode == UtilPhotoProcess.PICK_FROM_FILE){
				UtilPhotoProcess.setContext(this);
				if (data != null && data.getData() != null) {
					new FileTaskExecute(mActivity, false, onDoneProcessImageFile).execute(data.getData());
				}
			}
		}
	}

	/**
	 * Shared completion callback for all four result paths; obj is cast to GetDataPhotoNotify, and
	 * null opens nothing.
	 */
	private IRunnable onDoneProcessImageFile = new IRunnable() {
		@Override
		public void onRun(Object obj) {
			super.onRun(obj);
			GetDataPhotoNotify dataNotify = (GetDataPhotoNotify) obj;
			if (dataNotify != null) {
				Intent intent = new Intent(LandingActivity.this, MagicPictureActivity.class);
				intent.putExtra(UtilDroid.DATA_PICTURE_SINGLE_INTENT, "file://" + dataNotify.getUrlImage());
				startActivity(intent);
			}
		}

		@Override
		public void run() {

		}
	};

	@Override
	public void onBackPressed() {
		// First press shows a warning and sets backTimes to 1, and the next press resets it to 0
		// and closes to home. Nothing else resets the counter, so a second press at any later time
		// closes.
		if(backTimes < 1){
			backTimes ++;
			Toast.makeText(LandingActivity.this, getString(R.string.txt_warning_close_app), Toast.LENGTH_SHORT).show();
		}else {
			backTimes = 0;
			UtilDroid.closeAppToHome(LandingActivity.this);
		}
	}
}
