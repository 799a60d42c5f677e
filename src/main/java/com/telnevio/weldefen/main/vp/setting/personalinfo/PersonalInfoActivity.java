/*
 * Hosts the personal info screen. gotoThisPage launches it, and initBase adds a
 * PersonalInfoFragment to the content layout.
 */
package com.telnevio.weldefen.main.vp.setting.personalinfo;

import android.content.Context;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

public class PersonalInfoActivity extends BaseActivity {
    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, PersonalInfoActivity.class);
    }

    @Override
    protected void initBase() {
        // Set before super.initBase() so the flag is already in place when the base setup runs.
        this.hideKeyboardOnTouch = true;

        super.initBase();

        PersonalInfoFragment fragment = PersonalInfoFragment.newInstance();
        FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentLayout);
    }
}
