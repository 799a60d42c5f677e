package app.component2;

import androidx.annotation.NonNull;

import app.notice.MessageChannel;

import meeting.energy.TeldaLioProviderContract;

public interface ComponentHost {
    MessageChannel getPresenter();

    /**
     * Only the panel, button and room state are declared non-null. The other getters carry no such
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

    void setActive(boolean isActive);

    boolean isActive();

    void release();
}
