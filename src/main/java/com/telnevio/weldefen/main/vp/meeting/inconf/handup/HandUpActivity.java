/*
 * Host screen for the hand-up request list. gotoThisPage starts it through ActivityLauncher, and
 * initBase places a new HandUpFragment into contentLayout.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.handup;

import android.content.Context;
import android.view.WindowManager;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

import backpress.DialogHostCallback;
import backpress.DialogHostListener;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

public class HandUpActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {

    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, HandUpActivity.class);
    }

    @Override
    protected void initBase() {
        // The window flags turn the screen on and keep it on while this page is open, and they are
        // added before the base setup runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.initBase();
        HandUpFragment fragment = HandUpFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
