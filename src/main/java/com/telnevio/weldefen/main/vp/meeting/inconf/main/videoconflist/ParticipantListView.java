package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist;

import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import app.base2.ViewContract;

import java.util.List;

/**
 * Contract for a view showing the in-conference participant grid: whole lists arrive through
 * showParticipants, per-code refreshes through notifyParticipantsChanged.
 */
public interface ParticipantListView extends ViewContract {

    /**
     * Display the latest participant list.
     *
     * @param participants data source
     * @param curFlag      data change flag
     */
    void showParticipants(List<? extends ParticipantPojo> participants, int curFlag);

    /**
     * 通知指定code的会议参与者视图更改
     */
    void notifyParticipantsChanged(List<String> codeList, int payloadFlag);

    /**
     * 是否正在发言
     */
    boolean isSpeaking();

    /**
     * 重置视图.
     */
    void resetView();

    /**
     * 会议参与者状态发生变化
     */
    void onParticipantStateChanged(String code);

}
