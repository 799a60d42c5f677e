/*
 * Declares what a video conference screen exposes to the code driving it: the views it hands out
 * for layout and rendering, and setters for sharing, local video, layout mode, and per-participant
 * audio, video and details.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconf;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

import app.base2.ViewContract;

public interface VideoConfView extends ViewContract {

    void showMeetingInviteLink(String inviteLink);

    SurfaceViewRendererWrapper getSurfaceRenderer();
    ConstraintLayout getRootLayout();
    View getVideoContainer();
    ConstraintLayout getBottomLayout();
    View getShareView();
    View getSelfVideoView();
    Activity getActivity2();

    void setSharingEnabled( boolean enabled );

    /**
     * Participant updates are keyed by user id.
     */
    void updateParticipantAudio( String userId, boolean enabled );

    void updateParticipantVideo( String userId, boolean enabled );

    void updateParticipantInfo( String userId, String name, String role, boolean audio, boolean video );

    boolean isMultiVideo();

    boolean isVideoConfEnabled();

    /**
     * The interface assigns no meaning or range to mode.
     */
    void setLayoutMode( int mode );

    void setLocalVideoEnabled(boolean enable );
}
