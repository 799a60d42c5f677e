/*
 * Hosts the network check screen. gotoThisPage launches it. After the base setup runs, initBase
 * adds a new NetCheckFragment to the content layout, and that fragment does all of the checking
 * work.
 */
package com.telnevio.weldefen.main.vp.setting.netcheck;

import android.content.Context;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

public class NetCheckActivity extends BaseActivity {
    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, NetCheckActivity.class);
    }

    @Override
    protected void initBase() {
        super.initBase();

        NetCheckFragment fragment = NetCheckFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
