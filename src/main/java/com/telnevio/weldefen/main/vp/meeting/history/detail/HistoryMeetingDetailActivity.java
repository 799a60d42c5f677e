/*
 * Opens the history meeting detail screen. start() packs a conference URI and a ConferencePojo
 * into a Bundle and launches this activity. initBase() then passes those extras as arguments to a
 * new HistoryMeetingDetailFragment placed in contentLayout.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail;

import android.content.Context;
import android.os.Bundle;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;

import app.util2.ActivityLauncher;
import app.util2.FragmentUtils;

public class HistoryMeetingDetailActivity extends BaseActivity {

    /**
     * Public, so other code can reach the hosted fragment once initBase has run.
     */
    public HistoryMeetingDetailFragment fragment;

    public static void start(Context context, String conferenceUri, ConferencePojo conferencePojo) {
        Bundle bundle = new Bundle();
        bundle.putString(HistoryMeetingDetailFragment.EXTRA_CONFERENCE_URI, conferenceUri);
        bundle.putSerializable(HistoryMeetingDetailFragment.EXTRA_CONFERENCE, conferencePojo);
        ActivityLauncher.launch(context, HistoryMeetingDetailActivity.class, bundle);
    }

    @Override
    protected void initBase() {
        // Assigned before super.initBase() runs, so the color is already set while the base setup
        // runs.
        statusBarColor = R.color.global_bg;
        super.initBase();

        Bundle bundle = getIntent().getExtras();
        this.fragment = HistoryMeetingDetailFragment.newInstance();
        FragmentUtils.addFragmentWithBundle(getSupportFragmentManager(), this.fragment, R.id.contentLayout, bundle);
    }
}
