/*
 * Opens a conference detail screen. start() packs the given ConferencePojo into a Bundle and
 * launches this activity, and initBase() hands the same extras to a new ConferenceDetailFragment
 * placed in contentLayout, which reads the conference back from them.
 */
package com.telnevio.weldefen.main.vp.meeting.detail;

import android.content.Context;
import android.os.Bundle;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

public class ConferenceDetailActivity extends BaseActivity {

    public static void start(Context context, ConferencePojo conference) {
        Bundle bundle = new Bundle();
        // The conference is stored under the fragment's own key, so the fragment finds it in its
        // arguments.
        bundle.putSerializable(ConferenceDetailFragment.EXTRA_CONFERENCE, conference);
        ActivityLauncher.launch(context, ConferenceDetailActivity.class, bundle);
    }

    @Override
    protected void initBase() {
        super.initBase();

        Bundle bundle = getIntent().getExtras();
        ConferenceDetailFragment fragment = ConferenceDetailFragment.newInstance();
        FragmentUtils.addFragmentWithBundle(getSupportFragmentManager(), fragment, R.id.contentLayout, bundle);
    }
}
