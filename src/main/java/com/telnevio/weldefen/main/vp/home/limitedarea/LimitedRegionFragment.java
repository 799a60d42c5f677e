/*
 * Shows the limited-region layout with a single join-meeting button. initViews inflates the
 * content and then binds the button. A tap that passes the global fast-click check logs an
 * analytics event and opens the join-meeting page with a freshly constructed parameter object.
 */
package com.telnevio.weldefen.main.vp.home.limitedarea;

import android.os.Bundle;
import android.view.View;

import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.limitedregion.LimitedRegionAS;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;

import app.analytics2.AnalyticsManager;

import app.base2.BasePresenter;

import java.util.List;

import app.util2.ClickUtils;

public class LimitedRegionFragment extends BaseFragment {

    private View joinButton;

    @Override
    public void initViews(View mainView, Bundle savedInstanceState) {
        // Order matters: bindListeners uses joinButton, which only inflateViews looks up.
        inflateViews();

        initData();

        bindListeners();
    }

    private void initData() {

    }

    private void bindListeners() {
        joinButton.setOnClickListener(this::onJoinClick);
    }

    private void inflateViews() {
        addContentView(R.layout.tmt_fragment_limited_region);
        joinButton = findViewByIdInRoot(R.id.joinMeetingBtn);
    }

    private void onJoinClick(View v) {
        // A tap rejected by the global fast-click check returns before logging, so that tap
        // neither records an event nor opens the page.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        AnalyticsManager.getService(LimitedRegionAS.class).logSimpleEvent("LimitedRegion_Click_JoinMeeting");

        // Passes a new, unfilled NavJoinMeetingPageParams, so no meeting details are supplied from
        // this screen.
        MeetingPreviewNavigation.openJoinMeeting(this.getActivity(), new NavJoinMeetingPageParams());
    }

    public static LimitedRegionFragment newInstance() {
        return new LimitedRegionFragment();
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        return null;
    }
}
