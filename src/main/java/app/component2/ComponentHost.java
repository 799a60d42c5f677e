package app.component2;

import androidx.annotation.NonNull;

import app.notice.MessageChannel;
import app.vote.data.VoteDataStore;

import meeting.energy.TeldaLioProviderContract;

public interface ComponentHost {
    MessageChannel getPresenter();

    /**
     * Only the panel and button state are declared non-null. The other getters carry no such
     * promise.
     */
    @NonNull
    TeldaLioProviderContract getTeldaLioManager();

    @NonNull
    ButtonState getButtonState();

    ToolbarState getSubtitleModule();

    ComponentRegistry getComponents();

    @NonNull
    RoomState getRoomState();

    /**
     * The votes of the meeting in progress.
     */
    @NonNull
    VoteDataStore getVoteManager();

    void setActive(boolean isActive);

    boolean isActive();

    void release();
}
