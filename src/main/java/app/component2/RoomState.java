package app.component2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.core2.base.component.OneShotValue;

/**
 * The room-wide switches of the meeting in progress: whether newcomers go to the waiting room and
 * whether the meeting is locked (both start off), and the host changes of this user, each handed
 * out once. The setters post, so they may be called from any thread and observers see the change
 * later on the main thread.
 */
public class RoomState {

    private final MutableLiveData<Boolean> waitingRoomEnabled = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> meetingLocked = new MutableLiveData<>(false);
    private final MutableLiveData<OneShotValue<Boolean>> hostLiveData = new MutableLiveData<>();
    /**
     * Whether the participant count is hidden from this user. Nothing hides it yet, so it stays
     * false.
     */
    private final MutableLiveData<Boolean> participantCountHidden = new MutableLiveData<>(false);

    @NonNull
    public MutableLiveData<Boolean> getWaitingRoomEnabled() {
        return waitingRoomEnabled;
    }

    public void setWaitingRoomEnabled(boolean enabled) {
        waitingRoomEnabled.postValue(enabled);
    }

    @NonNull
    public MutableLiveData<Boolean> getMeetingLocked() {
        return meetingLocked;
    }

    @NonNull
    public LiveData<Boolean> getParticipantCountHidden() {
        return participantCountHidden;
    }

    /**
     * Whether this user is host, as a value that is consumed once.
     */
    @NonNull
    public LiveData<OneShotValue<Boolean>> getHostLiveData() {
        return hostLiveData;
    }

    public void setHost(boolean host) {
        hostLiveData.postValue(new OneShotValue<>(host));
    }

    /**
     * Back to the state of a new meeting: no waiting room, not locked.
     */
    public void reset() {
        waitingRoomEnabled.postValue(false);
        meetingLocked.postValue(false);
    }
}
