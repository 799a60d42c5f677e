/*
 * Binds one joined participant row: avatar, display name, a click handler, and status icons for
 * hand-up, screen share, microphone, camera and network lag. bindData sets the fixed parts and
 * then calls updateStatusIcons. updateLagLevel is a separate public method that bindData does not
 * call, so the lag icon changes only when a caller invokes it. Status is read from ZendaNexEngine,
 * ConferenceMemory and AccountMemory each time a method runs. The ClickInterceptor decides at
 * click time whether rows for other participants react.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.participantchat.participant.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import com.telnevio.core.base.TypeAbstractViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

import org.zendanex.droid.lib.enumeration.MediaType;

import participantlist.MemberItem;

public class JoinedMeetingMemberViewHolder extends TypeAbstractViewHolder<MemberItem> {
    private final Context context;
    private LinearLayout rootLayout;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView lagLevelView;
    private ImageView handUpView;
    private ImageView screenShareView;
    private ImageView muteView;
    private ImageView videoView;

    /**
     * Consulted only when someone clicks a row for a participant other than the current account;
     * the own row never asks it.
     */
    @NonNull
    private final ClickInterceptor listener;

    public JoinedMeetingMemberViewHolder(@NonNull View itemView, @NonNull ClickInterceptor listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;

        rootLayout = itemView.findViewById(R.id.layout_root);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_participant_name);
        lagLevelView = itemView.findViewById(R.id.iv_lag_level);
        handUpView = itemView.findViewById(R.id.iv_handup);
        screenShareView = itemView.findViewById(R.id.iv_screen_share);
        muteView = itemView.findViewById(R.id.iv_mute);
        videoView = itemView.findViewById(R.id.iv_video_enable);
    }

    @Override
    public void bindData(MemberItem memberItem, List<MemberItem> dataList, int position) {
        ParticipantPojo participant = memberItem.getParticipant();
        // 1. 设置头像
        ImageLoaderUtil.loadImage(avatarView, participant.getAvatar(), 0, 0,
                context.getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar));

        // 2. 设置名称
        nameView.setText(participant.getNameExpandInParticipantList());

        // 3. 设置点击事件 - 点击participant的处理
        String participantCode = participant.getCode();
        String currentAccountCode = AccountMemory.getInstance().getCode();
        // False when the current account code is null or empty, so in that case no row counts as
        // self. The lambda below captures this bind-time value.
        boolean isSelf = !TextUtils.isEmpty(currentAccountCode) && currentAccountCode.equals(participantCode);
        rootLayout.setOnClickListener(view -> {
            FileLogger.debug("JoinedMeetingMemberViewHolder", "ParticipantHolder mRootLayout onClick");
            // A click that ClickUtils reports as a too-fast repeat is dropped before any listener
            // hears of it.
            if (ClickUtils.isGlobalFastClick()) return;
            // The own row always reports true to the item's listener, whatever canOperate says.
            // Other rows report false, and only when canOperate returns true; otherwise the click
            // does nothing.
            if (isSelf) {
                memberItem.getListener().onCheckedChanged(participant, true);
            } else if (listener.canOperate()) {
                memberItem.getListener().onCheckedChanged(participant, false);
            }
        });

        updateStatusIcons(memberItem, position);
    }

    /**
     * 更新成员的网络状态
     */
    public void updateLagLevel(MemberItem memberItem, int position) {
        String code = memberItem.getParticipant().getCode();
        // An int from the engine keyed by participant code. It is logged before the self check, so
        // the value is recorded even for the own row.
        int lagLevel = ZendaNexEngine.getPeerSolmeVan(code);
        FileLogger.debug("JoinedMeetingMemberViewHolder", "updateNetView lagLevel=" + lagLevel);

        AccountMemory accountMemory = AccountMemory.getInstance();
        // The own row never shows a lag icon, whatever the engine returned.
        if (accountMemory.isCurrentUser(code)) {
            lagLevelView.setVisibility(View.GONE);
            return;
        }

        // Mapping: 0 and 2 both show ic_list_lag_level_2, and 1 shows ic_list_lag_level_1. Any
        // other value, for example -1 or 3, hides the icon.
        if (lagLevel == 0) {
            lagLevelView.setVisibility(View.VISIBLE);
            lagLevelView.setImageResource(R.drawable.ic_list_lag_level_2);
        } else if (lagLevel == 1) {
            lagLevelView.setVisibility(View.VISIBLE);
            lagLevelView.setImageResource(R.drawable.ic_list_lag_level_1);
        } else if (lagLevel == 2) {
            lagLevelView.setVisibility(View.VISIBLE);
            lagLevelView.setImageResource(R.drawable.ic_list_lag_level_2);
        } else {
            lagLevelView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新成员状态，如举手、屏幕共享、麦克开关、视频开关状态
     */
    public void updateStatusIcons(MemberItem memberItem, int position) {
        ParticipantPojo participant = memberItem.getParticipant();

        String participantCode = participant.getCode();

        // 举手
        int handUp = participant.getHandUp();
        // The icon is shown only when the conference allows hand-up and getHandUp is exactly 1.
        // For example, handUp 1 while hand-up is disallowed stays hidden, and so does handUp 2
        // while it is allowed.
        boolean isHandUpAllowed = ConferenceMemory.getInstance().getConferenceInfo().isHandUpAllowed();
        if (isHandUpAllowed && handUp == 1) {
            handUpView.setVisibility(View.VISIBLE);
        } else {
            handUpView.setVisibility(View.GONE);
        }

        // 屏幕共享
        boolean onSharing = participant.isOnSharing();
        screenShareView.setVisibility(onSharing ? View.VISIBLE : View.GONE);

        // 麦克风状态,自己或对端
        boolean isClose;
        // For the own row, the microphone state comes from the local AUDIO producer. isClose is
        // true when that producer is not paused, and a true value selects the
        // ic_participant_mute_open background. Remote rows use isConsumerRemote on the
        // participant's AUDIO consumer wrapper instead.
        if (AccountMemory.getInstance().isCurrentUser(participantCode)) {
            isClose = !ZendaNexEngine.isProducerPaused(ZendaNexEngine.getProducer(MediaType.AUDIO));
        } else {
            isClose = ZendaNexEngine.isConsumerRemote(
                    ZendaNexEngine.getConsumerWrapper(participantCode, MediaType.AUDIO));
        }
        muteView.setBackgroundResource(isClose ? R.drawable.ic_participant_mute_open : R.drawable.ic_participant_mute_close);

        // 摄像头状态,自己或对端
        boolean isOPen;
        if (AccountMemory.getInstance().isCurrentUser(participantCode)) {
            isOPen = !ZendaNexEngine.isProducerPaused(ZendaNexEngine.getProducer(MediaType.VIDEO));
        } else {
            // For a remote participant whose isShare is true, the VIDEO_SHARED consumer is checked
            // instead of VIDEO. For own and remote rows alike, a true isOPen selects
            // ic_participant_video_unable and false selects ic_participant_video_enable.
            isOPen = ZendaNexEngine.isConsumerRemote(ZendaNexEngine.getConsumerWrapper(participantCode,
                    participant.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO));
        }
        videoView.setBackgroundResource(isOPen ? R.drawable.ic_participant_video_unable : R.drawable.ic_participant_video_enable);
    }

    /**
     * Supplied to the constructor. It answers, at the moment of each click, whether rows for other
     * participants may call the item's listener.
     */
    public interface ClickInterceptor {
        /**
         * 判断当前能否操作
         */
        boolean canOperate();
    }
}
