/*
 * Shows one conference's details and keeps them current. initViews reads the ConferencePojo from
 * the arguments, inflates the binding and draws what it has. It then asks a
 * ConferenceStatePresenter to refresh the state, and the presenter's view callback replaces the
 * stored conference and redraws. Each redraw copies the conference into a single AppointmentConf
 * for the binding, and shows or hides a title-bar share button by conference state. The binding
 * also receives this fragment, whose public joinMeeting and submitConferenceId both use the
 * trimmed text of the ID field.
 */
package com.telnevio.weldefen.main.vp.meeting.detail;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.meeting.ShareInviteHelper;

import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core2.base.component.BaseComponentFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.entity.AppointmentConf;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.databinding.PageConferenceDetailBinding;
import com.telnevio.weldefen.main.vp.home.MeetingPreviewNavigation;

import titlebar.ImageActionButton;

import app.base2.BasePresenter;
import app.conference.state.ConferenceStatePresenter;
import app.conference.state.ConferenceStateView;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.FontUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceDetailFragment extends BaseComponentFragment {
    static final String EXTRA_CONFERENCE = "conference_pojo";

    private PageConferenceDetailBinding binding;
    private ConferencePojo conference;
    private AppointmentConf appointment;

    private ConferenceStatePresenter presenter;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Order matters: loadConference needs both the conference read here and the binding
        // created next.
        readArguments();
        initBinding();
        loadConference();
    }

    /**
     * 获取传递过来的会议对象
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;

        Serializable confExtra = args.getSerializable(EXTRA_CONFERENCE);
        // A missing value or anything other than a ConferencePojo leaves conference null, and
        // updateMeetingInfo then logs and skips drawing.
        if (confExtra instanceof ConferencePojo) {
            this.conference = (ConferencePojo) confExtra;
        }
    }

    private ConferenceStatePresenter getPresenter() {
        // Created on first use and then kept, so getReleasables hands back the same instance.
        // loadConference always calls this during initViews.
        if (this.presenter == null) {
            this.presenter = new ConferenceStatePresenter(new ConferenceStateView() {
                @Override
                public void showConferenceState(ConferencePojo confPojo) {
                    // The refreshed conference replaces the one from the arguments, so later
                    // sharing and visibility checks use the newest state.
                    conference = confPojo;
                    updateMeetingInfo(conference);
                }

                @Override
                public void showLoading(String loadingMsg) {
                    ConferenceDetailFragment.this.showLoading(loadingMsg);
                }

                @Override
                public void hideLoading() {
                    ConferenceDetailFragment.this.hideLoading();
                }
            });
        }

        return this.presenter;
    }

    private String getInputText() {
        // Trimmed, so spaces around the typed ID don't reach the join or copy calls.
        return this.binding.conferenceIdText.getText().toString().trim();
    }

    private ImageActionButton shareAction;

    private ImageActionButton getShareAction() {
        // Built and added to the title bar only once. Later calls return the same instance, so
        // repeated redraws don't stack buttons.
        if (this.shareAction == null) {
            this.shareAction = new ImageActionButton(R.drawable.tmt_ic_title_bar_share) {

                @Override
                public void onClick(View view) {
                    shareConference();
                }
            };

            // 设置动作按钮居右
            titleBar.addAction(ActionDirection.RIGHT, this.shareAction);
        }
        return this.shareAction;
    }

    private void loadConference() {
        this.binding.setOngoing(true);
        this.binding.setFragment(this);

        updateMeetingInfo(this.conference);
        getPresenter().refreshConfState(this.getActivity(), this.conference);
    }

    private void updateShareVisibility() {
        // Shown only for the two state codes tested here. In any other state, or with no
        // conference, it is hidden.
        if (this.conference != null && (this.conference.getConferenceState() == 2
                || this.conference.getConferenceState() == 105)) {
            getShareAction().setVisibility(View.VISIBLE);
        } else if (this.shareAction != null) {
            this.shareAction.setVisibility(View.GONE);
        }
    }

    private void initBinding() {
        // Inflated straight into contentLayout with attach set to true, so the view is already
        // placed when this returns.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.page_conference_detail, contentLayout, true);
        FontUtils.setDinBoldFont(this.binding.startTimeText); // 自定义字体

        // 自定义字体
        FontUtils.setDinBoldFont(this.binding.endTimeText);
    }

    /**
     * 创建会议详情页
     */
    public static ConferenceDetailFragment newInstance() {
        return new ConferenceDetailFragment();
    }

    /**
     * 分享会议
     */
    private void shareConference() {
        // With no conference there is nothing to share, so the tap does nothing.
        if (this.conference == null) return;

        ShareInviteHelper.shareMeeting(requireContext(),
                this.conference.getConferenceName(),
                this.conference.getConferenceId(),
                this.conference.getHostName());
    }

    private void updateMeetingInfo(ConferencePojo confPojo) {
        if (confPojo == null) {
            FileLogger.error(this.logTag, "updateMeetingInfo : confPojo is null");
            return;
        }

        long endTime = confPojo.getEndTime();
        // A zero end time becomes start plus one hour: a start of 1,000,000 ms gives an end of
        // 4,600,000 ms.
        if (endTime == 0) {
            endTime = confPojo.getStartTime() + DateUtils.HOUR_IN_MILLIS;
        }
        // The first call builds the AppointmentConf, and later calls update that same object in
        // place. The update path refreshes name, times, creator, host, ASR status and state, while
        // ID, URI and join agent keep their first values.
        if (this.appointment == null) {
            this.appointment = new AppointmentConf(
                    confPojo.getConferenceName(),
                    confPojo.getConferenceId(),
                    confPojo.getConferenceUri(),
                    confPojo.getCreateTime(),
                    confPojo.getCreatorName(),
                    confPojo.getStartTime(),
                    endTime,
                    confPojo.getConferenceState(),
                    confPojo.getConferenceProperties().getAsrStatus(),
                    confPojo.getJoinAgent());
        } else {
            this.appointment.setConferenceName(confPojo.getConferenceName());
            this.appointment.setStartTime(confPojo.getStartTime());
            this.appointment.setEndTime(endTime);
            this.appointment.setCreatorName(confPojo.getCreatorName());
            this.appointment.setCreatorCode(confPojo.getCreatorId());
            this.appointment.setHostName(confPojo.getHostName());
            this.appointment.setAsrStatus(confPojo.getConferenceProperties().getAsrStatus());
            this.appointment.setStatus(confPojo.getConferenceState());
        }

        this.binding.setAppointment(this.appointment);
        // The binding's pending-ID variable is filled from getConfDuration.
        this.binding.setPendingId(this.appointment.getConfDuration());

        // Runs after every redraw, so the share button follows the current state.
        updateShareVisibility();
    }

    /**
     * 入会
     */
    public void joinMeeting() {
        // A repeated fast tap is dropped, so the join page isn't opened twice.
        if (ClickUtils.isGlobalFastClick()) return;
        String conferenceId = getInputText();
        NavJoinMeetingPageParams params = new NavJoinMeetingPageParams(conferenceId);
        MeetingPreviewNavigation.openJoinMeeting(this.getActivity(), params);
    }

    /**
     * 对会议号进行复制
     */
    public void submitConferenceId() {
        getPresenter().copyConfInviteId(this.getActivity(), this.getInputText());
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        List<BasePresenter> releasables = new ArrayList<>();
        // The presenter is set by this point because loadConference calls getPresenter during
        // initViews.
        releasables.add(this.presenter);

        return releasables;
    }
}
