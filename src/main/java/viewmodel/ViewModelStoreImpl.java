/*
 * Component host that builds each collaborator lazily on first request and then returns the same
 * instance. The component registry and the session repository receive this host, so they share its
 * state. setActive and isActive only store and read a flag.
 */
package viewmodel;

import androidx.annotation.NonNull;

import app.component2.ButtonState;
import app.component2.ComponentHost;
import app.component2.ComponentRegistry;
import app.component2.RoomState;
import app.component2.ToolbarState;
import app.data.Repository;
import app.notice.MessageChannel;
import app.session.SessionRepository;
import com.telnevio.core.base.BaseApplication;
import meeting.energy.TeldaLioProvider;
import meeting.energy.TeldaLioProviderContract;

public class ViewModelStoreImpl implements ComponentHost {

    private ComponentRegistry componentProvider;
    private boolean connected;
    private Repository repository;
    private MessageChannel messageChannel;
    private ToolbarState conferenceState;
    private ButtonState userStatus;
    private TeldaLioProviderContract settingsStore;
    private RoomState roomState;

    @Override
    public void setActive(boolean connected) {
        this.connected = connected;
    }

    @Override
    @NonNull
    public ButtonState getButtonState() {
        if (userStatus == null) {
            // A single UserStatusImpl per store, so every caller observes the same count LiveData.
            userStatus = new UserStatusImpl();
        }
        return userStatus;
    }

    @Override
    public boolean isActive() {
        return connected;
    }

    @NonNull
    @Override
    public TeldaLioProviderContract getTeldaLioManager() {
        if (settingsStore == null) {
            settingsStore = new TeldaLioProvider();
        }
        return settingsStore;
    }

    @Override
    public ComponentRegistry getComponents() {
        if (componentProvider == null) {
            // The registry gets the application instance as its context and this store as its
            // host.
            componentProvider = new ComponentProviderImpl(BaseApplication.getInstance(), this);
        }
        return componentProvider;
    }

    @Override
    public ToolbarState getSubtitleModule() {
        if (conferenceState == null) {
            // One ConferenceStateImpl per store, shared by all callers of getSubtitleModule.
            conferenceState = new ConferenceStateImpl();
        }
        return conferenceState;
    }

    @NonNull
    @Override
    public RoomState getRoomState() {
        if (roomState == null) {
            roomState = new RoomState();
        }
        return roomState;
    }

    @Override
    public MessageChannel getPresenter() {
        if (messageChannel == null) {
            // Built with this store, like the component registry.
            messageChannel = new SessionRepository(BaseApplication.getInstance(), this);
        }
        return messageChannel;
    }

    /**
     * Releases the component registry and the repository when present and nulls them, so a later
     * getComponents builds a new registry. The other cached objects are kept.
     */
    @Override
    public void release() {
        // ComponentProvider
        if (componentProvider != null) {
            componentProvider.release();
            componentProvider = null;
        }
        // Repository
        if (repository != null) {
            repository.release();
            repository = null;
        }
    }
}
