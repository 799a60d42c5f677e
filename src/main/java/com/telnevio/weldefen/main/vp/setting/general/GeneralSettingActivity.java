/*
 * Hosts the general settings screen. gotoThisPage starts this activity, and initBase adds a new
 * GeneralSettingFragment into contentLayout after the base setup has run.
 */
package com.telnevio.weldefen.main.vp.setting.general;

import android.content.Context;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

/**
 * 通用设置
 */
public class GeneralSettingActivity extends BaseActivity {
    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, GeneralSettingActivity.class);
    }

    @Override
    protected void initBase() {
        super.initBase();

        GeneralSettingFragment fragment = GeneralSettingFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
