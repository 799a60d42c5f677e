/*
 * Shows a record's detail in a RecordDetailFragment, handing the launch extras to it as its
 * arguments, and switches the window between normal and fullscreen immersive modes when the
 * orientation changes. The orientation is stored so the CloseInterceptor check can report
 * landscape, and each change is passed on to the fragment through onModeChanged.
 */
package com.telnevio.weldefen.main.vp.record;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import backpress.CloseInterceptor;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;
import app.util2.StatusBarUtils;

public class RecordDetailActivity extends BaseActivity implements CloseInterceptor {
	public RecordDetailFragment fragment;
	/**
	 * Stays 0 until the first configuration change, so canClose returns false before any rotation
	 * even if the activity starts in landscape.
	 */
	private int orientation;

	/**
	 * Stores the extras under RECORD_DETAIL_BUNDLE_EXTRAS, and the whole bundle later becomes the
	 * fragment's arguments in initBase.
	 */
	public static void start(Context context, @NonNull RecordDetailBundleExtras extras) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(RecordDetailBundleExtras.RECORD_DETAIL_BUNDLE_EXTRAS, extras);

		ActivityLauncher.start(context, RecordDetailActivity.class, bundle);
	}

	@Override
	public boolean canClose() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void initBase() {
		// Set before super.initBase so the base class already sees them during its own setup.
		hideKeyboardOnTouch = true;
		statusBarDisabled = true;

		super.initBase();

		Bundle bundle = getIntent().getExtras();

		fragment = RecordDetailFragment.newInstance();
		FragmentUtils.addFragmentWithBundle(getSupportFragmentManager(), fragment, R.id.contentLayout, bundle);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		orientation = newConfig.orientation;

		View decorView = getWindow().getDecorView();

		// Portrait clears fullscreen and sets the status bar icons through StatusBarUtils; any
		// other orientation hides the status and navigation bars, and sticky immersion lets a
		// swipe reveal them briefly.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			StatusBarUtils.setStatusBarDarkIcon(this, false);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			decorView.setSystemUiVisibility(uiOptions);
		}

		// The null check covers a change that arrives before initBase has created the fragment.
		if (fragment != null) {
			fragment.onModeChanged(orientation);
		}
	}
}
