/*
 * Shows a user's head image full screen and closes it with a transition back to the start view.
 * initBase reads the "head_key" extra and finishes at once when the extras are missing or the key
 * is empty. Otherwise it inflates the layout, finds the PhotoView, wires its tap, loads the image
 * and builds the transition runner. A tap on the image and onReady both go through dismiss, which
 * uses the runner when one was built and a plain finish otherwise.
 */
package com.telnevio.weldefen.main.vp.setting.personalinfo.head;

import app.transition.TransitionBuilder;
import app.transition.TransitionRunner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.blankj.utilcode.util.ScreenUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ImageLoaderUtil;

public class ShowHeadImageActivity extends BaseActivity {

    private String headKey;
    private PhotoView photoView;

    private TransitionRunner imageDialog;

    private void loadHeadImage() {

        // The image is requested at the full screen width and height, with the default avatar
        // drawable passed as the fallback.
        ImageLoaderUtil.loadImage(photoView, headKey, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(),
                getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
    }

    private void initListeners() {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {

        photoView = findViewById(R.id.touch_imageview);
    }

    private void openImageViewer(Bundle savedInstanceState) {

        // Runs a 300 ms transition between the base contentLayout and the window decor view; start
        // receives the saved state, which initBase passes as null.
        imageDialog = TransitionBuilder.from(getIntent())
                .setStartView(contentLayout)
                .setDuration(300)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setEndView(getWindow().getDecorView())
                .start(savedInstanceState);
    }

    @Override
    public void onReady() {
        dismiss();
    }

    @Override
    protected void initBase() {
        // Set before super.initBase so the base setup sees the status bar as disabled.
        statusBarDisabled = true;
        super.initBase();
        setFullScreenIfNeeded(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        headKey = bundle.getString("head_key");
        if (TextUtils.isEmpty(headKey)) {
            finish();
            return;
        }

        setContentView(R.layout.page_user_head);

        initViews();
        initListeners();
        loadHeadImage();
        openImageViewer(null);
    }

    public void dismiss() {
        if (imageDialog != null) {
            // The root background is cleared to transparent before the reverse transition so the
            // page behind can show through.
            findViewById(R.id.rootView).setBackgroundResource(
                    android.R.color.transparent);
            imageDialog.finishWithTransition(this);
        } else {
            finish();
        }
    }
}
