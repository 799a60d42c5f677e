/*
 * Contract through which the in-conference presenter drives its screen. The getters expose the
 * video, share, participant, speaker, preview and control-bar views. The remaining methods push
 * conference name, id, status, media toggles, roster, connection state, messages and page state
 * into the UI, or ask whether it is full screen, sharing or has started video.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import android.app.Activity;
import android.view.View;

import com.zendanex.sdk.im.message.entity.Message;
import com.zendanex.sdk.listener.ConnectionStateListener;

import app.base2.ViewContract;

import java.util.List;

import org.zendanex.droid.lib.model.Me;

public interface InConfMainView extends ViewContract {

    /**
     * The returned views are typed as plain View, so callers needing a subtype must cast.
     */
    View getVideoView();

    View getShareContainer();

    View getParticipantsView();

    View getSpeakerView();

    View getPreviewView();

    View getControlBar();

    void showErrorTip(String tip);

    void showUserEvent(String conferenceUri, int event, boolean hasAvatar);

    void showRemoteState(String conferenceUri, String state, boolean isRemind, int status);

    void setConfName(String confName);

    void setConfId(String confId);

    void setConfStatus(int status);

    void onMessageReceived(Message message);

    void dismissDialogs();

    void setLandscapeMode(boolean landscapeMode);

    void setCameraEnabled(boolean enabled);

    void setAudioMuted(boolean audioEnabled);

    void setSpeakerEnabled(boolean speakerEnabled);

    void setScreenShareEnabled(boolean enabled);

    void setHandUp(boolean handUp);

    void setRecording(boolean recording);

    void updateSelfInfo(Me self);

    void updateRoster(List<String> peers);

    void setParticipantCount(int count);

    void onConnectionStateChanged(ConnectionStateListener.ConnectionState state);

    void showLoading();

    void dismissEmojiPopup();

    Activity getHostActivity();

    boolean isFullScreen();

    void requestScreenCapture();

    void setPageIndex(int position);

    void setChatVisible(boolean visible);

    void setLockedState(boolean ll);

    void setMuteAllVisible(boolean visible);

    boolean isSharing();

    boolean isVideoStarted();

    void showMeetingEnded();
}
