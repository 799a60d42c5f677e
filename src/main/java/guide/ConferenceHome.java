package guide;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide state of the meeting home shared by the in-meeting menus: whether the invite menu
 * is hidden, whether the full data sync (votes) has completed, and whether the home is ready.
 * Everything starts false.
 */
public class ConferenceHome {

    private static final ConferenceHome INSTANCE = new ConferenceHome();

    private final MutableLiveData<Boolean> inviteHidden = new MutableLiveData<>(false);

    private final MutableLiveData<Boolean> syncData = new MutableLiveData<>(false);

    private volatile boolean ready;

    private ConferenceHome() {
    }

    public static ConferenceHome getInstance() {
        return INSTANCE;
    }

    public LiveData<Boolean> getInviteHidden() {
        return inviteHidden;
    }

    public LiveData<Boolean> getSyncDataLiveData() {
        return syncData;
    }

    public boolean isReady() {
        return ready;
    }
}
