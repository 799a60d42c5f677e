/*
 * Hosts the debug screen. gotoThisPage starts this activity, and initBase, after the base setup,
 * adds a new DebugFragment into contentLayout.
 */
package com.telnevio.weldefen.main.vp.debug;

import android.content.Context;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

public class DebugActivity extends BaseActivity {

    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, DebugActivity.class);
    }

    @Override
    protected void initBase() {
        super.initBase();

        DebugFragment fragment = DebugFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
