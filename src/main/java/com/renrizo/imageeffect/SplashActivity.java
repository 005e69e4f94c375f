/*
 * Shows a splash layout, then after about two seconds opens LandingActivity and finishes.
 * handleLoadScreen is posted at 1000 ms from onCreate. Its first run increments iTimesToDelay to 1
 * and reposts itself, and the second run sees the count and launches. onDestroy removes any
 * pending post.
 */
package com.renrizo.imageeffect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends BaseActivity {
	private int iTimesToDelay;
	private final Runnable handleLoadScreen = new Runnable() {
		public void run() {
			try {
				if (iTimesToDelay >= 1) {
					mHandler.removeCallbacks(handleLoadScreen);
					startActivity(new Intent(SplashActivity.this, LandingActivity.class));
					finish();
				}else {
					mHandler.postDelayed(handleLoadScreen, 1000);
					iTimesToDelay++;
				}
			} catch (Exception ex) {
				Intent i = new Intent(SplashActivity.this, LandingActivity.class);
				startActivity(i);
			}
		}
	};
	private Handler mHandler = new Handler();

	@Override
	public void onBackPressed() {
		// back is disabled on the splash screen
	}
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		mHandler.postDelayed(handleLoadScreen, 1000);

	}

	@Override
	protected void onDestroy() {
		// A splash closed or recreated during the delay opens no landing screen of its own.
		mHandler.removeCallbacks(handleLoadScreen);
		super.onDestroy();
	}
}
