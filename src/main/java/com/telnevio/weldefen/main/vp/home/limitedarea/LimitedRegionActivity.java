/*
 * Hosts LimitedRegionFragment: initBase sets a transparent status bar colour before the base setup
 * runs, then adds a newly created fragment into the contentLayout container. gotoThisPage is the
 * static entry point that starts this screen from any context.
 */
package com.telnevio.weldefen.main.vp.home.limitedarea;

import android.content.Context;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.FragmentUtils;
import app.util2.ActivityLauncher;

public class LimitedRegionActivity extends BaseActivity {

    public static void gotoThisPage(Context context) {
        ActivityLauncher.startActivity(context, LimitedRegionActivity.class);
    }

    @Override
    protected void initBase() {
        statusBarColor = R.color.transparent;
        super.initBase();

        LimitedRegionFragment fragment = LimitedRegionFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
