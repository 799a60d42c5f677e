/*
 * Toolbar state for the conference screen. It holds a visibility LiveData, a loading-flag LiveData
 * and lazily created translate and subtitle providers. Title, subtitle, the host flag and
 * visibility are read from the ConferenceMemory and AccountMemory singletons.
 */
package viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.component2.ToolbarState;
import app.conference.ConferenceMemory;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.blankj.utilcode.util.StringUtils;
import subtitle3.SubtitleProvider;
import subtitle3.SubtitleProviderImpl;
import translate.TranslateProvider;
import translate.TranslateProviderImpl;

class ConferenceStateImpl implements ToolbarState {
    private final MutableLiveData<Boolean> stateLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> hostLive;
    private MutableLiveData<Boolean> flagLive;

    private TranslateProvider chatStore;
    private SubtitleProvider infoStore;

    public ConferenceStateImpl() {
        flagLive = new MutableLiveData<>();
    }

    @Override
    public void setVisible(boolean pinned) {
        // Writes only on a change, so observers are not notified for a repeated value. The null
        // check comes first because comparing a null Boolean with pinned would unbox it and throw.
        if (stateLive.getValue() == null || stateLive.getValue() != pinned) {
            stateLive.setValue(pinned);
        }
    }

    @NonNull
    @Override
    public LiveData<Boolean> getVisibleData() {
        return stateLive;
    }

    @NonNull
    @Override
    public TranslateProvider getTranslateProvider() {
        if (chatStore == null) {
            chatStore = new TranslateProviderImpl();
        }
        return chatStore;
    }

    @NonNull
    @Override
    public MutableLiveData<Boolean> getHostLiveData() {
        if (hostLive == null) {
            // Seeded from the conference info on the first call only; later changes there do not
            // reach this LiveData unless someone sets it.
            hostLive = new MutableLiveData<>(ConferenceMemory.getInstance().getConferenceInfo().isHost());
        }
        return hostLive;
    }

    @NonNull
    @Override
    public SubtitleProvider getSubtitleSettings() {
        if (infoStore == null) {
            infoStore = new SubtitleProviderImpl();
        }
        return infoStore;
    }

    @Override
    public boolean isVisible() {
        // True when the account token is neither null nor empty, regardless of what setVisible
        // stored.
        return !StringUtils.isEmpty(getAccountToken());
    }

    @Override
    public MutableLiveData<Boolean> getLoadingState() {
        // Created empty in the constructor, so it holds no value until someone sets it.
        return flagLive;
    }

    @Override
    public String getTitle() {
        return ConferenceMemory.getInstance().getConferenceInfo().getConfName();
    }

    @Override
    public String getSubtitle() {
        return ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
    }

    public String getAccountToken() {
        return AccountMemory.getInstance().getToken();
    }
}
