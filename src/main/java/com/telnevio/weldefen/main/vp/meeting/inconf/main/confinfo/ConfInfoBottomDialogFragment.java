/*
 * Bottom sheet that shows the conference name, id, invite link, host name and avatar, plus a time
 * text set from outside. initView inflates the layout, asks a lazily created
 * ConferenceInvitePresenter to refresh everything, then wires the two copy buttons. The presenter
 * pushes values back through an anonymous ConferenceInviteView whose text setters skip views that
 * are not yet bound. A StringPair EventBus event reloads only the host name and avatar, and
 * getDisposables hands the presenter to the base class.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.confinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.telnevio.core.base.bottomdialog.BaseBottomSheetDialogFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;

import app.base2.BasePresenter;

import app.analytics2.AnalyticsManager;

import app.conference.invite.ConferenceInviteView;
import app.conference.invite.ConferenceInvitePresenter;

import app.event.StringPair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 会议信息面板
 */
public class ConfInfoBottomDialogFragment extends BaseBottomSheetDialogFragment {

    private TextView confIdView;
    private ImageView inviteIdCopyButton;
    private TextView confNameView;
    private ImageView inviteLinkCopyButton;
    private TextView inviteLinkView;
    private TextView timeView;
    /**
     * Created on first use by getPresenter.
     */
    private ConferenceInvitePresenter presenter;
    private AvatarImageView sponsorAvatarView;
    private TextView sponsorNameView;

    public static ConfInfoBottomDialogFragment newInstance() {
        return new ConfInfoBottomDialogFragment();
    }

    /**
     * Lazily builds the presenter together with its view adapter, which maps each presenter result
     * onto one widget.
     */
    private ConferenceInvitePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ConferenceInvitePresenter(new ConferenceInviteView() {

                @Override
                public void showLoading(String text) {
                    // The sheet shows no loading indicator.
                }

                @Override
                public void hideLoading() {
                }

                @Override
                public void showPasscode(String s) {
                    FileLogger.debug(className, "showConfName() confName=" + s);
                    if (confNameView != null) {
                        confNameView.setText(s);
                    }
                }

                @Override
                public void showHostAvatar(String s) {
                    FileLogger.debug(className, "showConfHostAvatar() head=" + s);
                    // The default user avatar is used for both drawable arguments, and the avatar
                    // view is used without a null check.
                    ImageLoaderUtil.loadImageWithFallback(
                            sponsorAvatarView,
                            s,
                            0,
                            0,
                            getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar),
                            getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));
                }

                @Override
                public void showConferenceId(String s) {
                    FileLogger.debug(className, "showConferenceId conferenceId=" + s);
                    if (confIdView != null) {
                        confIdView.setText(s);
                    }
                }

                @Override
                public void showInviteLink(String s) {
                    FileLogger.debug(className, "showConfInviteLink() confInviteLink=" + s);
                    if (inviteLinkView != null) {
                        inviteLinkView.setText(s);
                    }
                }

                @Override
                public void showHostName(String s) {
                    FileLogger.debug(className, "showConfHostName() confSponsor=" + s);
                    if (sponsorNameView != null) {
                        sponsorNameView.setText(s);
                    }
                }
            });
        }
        return presenter;
    }

    private void requestConfInfo() {
        getPresenter().refreshAll();
    }

    private void bindClickListeners() {
        inviteIdCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check comes before analytics, so a rapid repeat tap neither logs
                // nor copies again.
                if (ClickUtils.isGlobalFastClick()) {
                    return;
                }
                AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_CopyId");
                getPresenter().copyConferenceId(getActivity());
            }
        });

        inviteLinkCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isGlobalFastClick()) {
                    return;
                }
                // Link copies are recorded through InMeetingConstants with the INFO channel rather
                // than a plain event name.
                InMeetingConstants.clickCopyLink(InMeetingConstants.ClickCopyLinkChannel.INFO);
                getPresenter().copyInviteLink(getActivity());
            }
        });
    }

    /**
     * Must run before requestConfInfo and bindClickListeners, because both rely on the views bound
     * here.
     */
    private void initViews() {
        setTitleBarVisibility(View.GONE);
        addContentView(R.layout.dialog_conf_info);
        confNameView = (TextView) findView(R.id.tv_conf_name);
        confIdView = (TextView) findView(R.id.tv_conf_invite_id);
        inviteIdCopyButton = (ImageView) findView(R.id.iv_invite_id_copy);
        sponsorAvatarView = (AvatarImageView) findView(R.id.iv_conf_sponsor_avatar);
        sponsorNameView = (TextView) findView(R.id.tv_conference_sponsor);
        inviteLinkView = (TextView) findView(R.id.tv_conf_invite_link);
        inviteLinkCopyButton = (ImageView) findView(R.id.iv_invite_link_copy);
        timeView = (TextView) findView(R.id.tv_time);
    }

    @Override
    protected List<BasePresenter> getDisposables() {
        List<BasePresenter> list = new ArrayList<>();
        list.add(presenter);
        return list;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        initViews();
        requestConfInfo();
        bindClickListeners();
    }

    @Override
    protected int getThemeResId() {
        return com.telnevio.core.R.style.ConfInfoBottomSheetStyle;
    }

    @Override
    public int getSheetHeight() {
        // Twice the pixel size of the dimen_307_dip resource.
        return getResources().getDimensionPixelSize(R.dimen.dimen_307_dip) * 2;
    }

    /**
     * Before initViews has bound timeView, the text is dropped.
     */
    public void setTime(String timeText) {
        if (timeView != null)
            timeView.setText(timeText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair e) {
        FileLogger.debug(className, "onEventMainThread EBChangeHost");

        getPresenter().loadHostName();
        getPresenter().loadHostAvatar();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Show_DetailPanel");
    }
}
