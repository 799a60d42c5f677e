/*
 * Lazily creates and caches one instance of each conference component or view model on first
 * request, passing each the application context and the shared ComponentHost. Each newly created
 * instance is also appended to components, the list release walks to release them. The getters are
 * independent, so call order does not matter. Backing fields are paired with getters by type
 * rather than by name; for example, getVoteManager fills userListComponent.
 */
package viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import app.audiooutput.AudioOutputListViewModel;
import app.audiooutput.AudioOutputViewModel;
import app.audiooutput.SwitcherViewModel;
import app.base.ComponentBase;
import app.component2.ComponentHost;
import app.component2.ComponentRegistry;
import app.meltenia.MelteNiaViewModel;
import app.interpret.InterpretViewModel;
import app.invite.InviteMenuViewModel;
import app.recordstate.AudioRecordViewModel;
import app.recordstate.VideoRecordViewModel;
import app.settings.SettingsViewModel;
import app.unread.ChatUnreadViewModel;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.videogrid.VideoGridGuidePresenter;
import app.vote3.VoteListViewModel;
import audio.volume.PeerVolumeViewModel;
import com.ellevik.teameet.component.ConferenceCardComponent;
import com.ellevik.teameet.component.ConferenceInfoComponent;
import com.ellevik.teameet.component.JalmeNixMenuComponent;
import com.ellevik.teameet.component.SubtitleMenuComponent;
import com.ellevik.teameet.component.SubtitleViewModel;
import com.ellevik.teameet.component.TranslateSettingComponent;
import com.ellevik.teameet.component.AiTranslateMenuViewModel;
import com.ellevik.teameet.component.WaitingRoomCardViewModel;
import com.ellevik.teameet.component.record.RecordViewModel;
import com.telnevio.weldefen.component.chatavailable.ChatAvailabilityComponent;
import com.telnevio.weldefen.component.menu.chat.ChatMenuVisibilityComponent;
import com.telnevio.weldefen.component.menu.chat.ChatSwitchComponent;
import com.telnevio.weldefen.component.screenshareenable.ScreenShareEnableComponent;
import com.telnevio.weldefen.component.more.button.MoreButtonVisibilityHub;
import com.telnevio.weldefen.conf.component.badge.ChatMenuBadge;
import com.telnevio.weldefen.conf.component.badge.HomeBadge;
import conf.badge.VoteBadge;
import tree.TreeManager;

import java.util.ArrayList;
import java.util.List;

class ComponentProviderImpl implements ComponentRegistry {
    private SubtitleViewModel settingsComponent;
    private JalmeNixMenuComponent reportComponent;
    private WaitingRoomCardViewModel layoutComponent;
    private TranslateSettingComponent participantComponent;
    private AiTranslateMenuViewModel uiStateCache;
    private AudioOutputViewModel qaComponent;
    private AudioOutputListViewModel guideComponent;
    private SwitcherViewModel tipComponent;
    private VoteListViewModel userListComponent;
    private MelteNiaViewModel notifyComponent;
    private InterpretViewModel interpretComponent;
    private MoreButtonVisibilityHub moreButtonComponent;
    private ChatMenuVisibilityComponent chatMenuComponent;
    private ChatSwitchComponent chatSwitchComponent;
    private ChatAvailabilityComponent chatAvailabilityComponent;
    private ScreenShareEnableComponent screenShareEnableComponent;
    private VoteBadge componentSearch;
    private VideoGridGuidePresenter voteComponent;
    private SettingsViewModel settingsViewModel;
    private ChatUnreadViewModel chatUnreadComponent;
    private HomeBadge unreadCountViewModel;
    private ChatMenuBadge chatMenuBadge;
    private InviteMenuViewModel toolbarStateComponent;
    private RecordViewModel toolbar;
    private AudioRecordViewModel networkComponent;
    private VideoRecordViewModel roomComponent;
    private SubtitleMenuComponent quickStateComponent;
    private ConferenceCardComponent screenShareComponent;
    private TreeManager refreshComponent;
    private PeerVolumeViewModel eqComponent;
    private ConferenceInfoComponent conferenceState;

    private Context appContext;
    private ComponentHost store;
    /**
     * Holds each instance created so far, in creation order; release works from this list.
     */
    private List<ComponentBase> components;

    /**
     * Keeps the application context derived from the given one; every component is built with it
     * rather than with the context passed in.
     */
    public ComponentProviderImpl(Context context, ComponentHost store) {
        this.appContext = context.getApplicationContext();
        this.store = store;
        components = new ArrayList<>();
    }

    /**
     * Backed by userListComponent; built and added to components on the first call only.
     */
    @Override
    public VoteListViewModel getVoteManager() {
        if (userListComponent == null) {
            userListComponent = new VoteListViewModel(appContext, store);
            components.add(userListComponent);
        }
        return userListComponent;
    }

    /**
     * Backed by screenShareComponent; later calls return the cached instance.
     */
    @Override
    public ConferenceCardComponent getNewFunction2Badge() {
        if (screenShareComponent == null) {
            screenShareComponent = new ConferenceCardComponent(appContext, store);
            components.add(screenShareComponent);
        }
        return screenShareComponent;
    }

    /**
     * Backed by notifyComponent; created and registered once.
     */
    @Override
    public MelteNiaViewModel getTipComponent() {
        if (notifyComponent == null) {
            notifyComponent = new MelteNiaViewModel(appContext, store);
            components.add(notifyComponent);
        }
        return notifyComponent;
    }

    /**
     * Backed by conferenceState, which holds a ConferenceInfoComponent.
     */
    @Override
    public ConferenceInfoComponent getNewFunction1Badge() {
        if (conferenceState == null) {
            conferenceState = new ConferenceInfoComponent(appContext, store);
            components.add(conferenceState);
        }
        return conferenceState;
    }

    /**
     * Backed by the field named toolbar, which holds the RecordViewModel.
     */
    @Override
    public RecordViewModel getRecordStateViewModel() {
        if (toolbar == null) {
            toolbar = new RecordViewModel(appContext, store);
            components.add(toolbar);
        }
        return toolbar;
    }

    /**
     * Backed by chatMenuBadge; created and registered once.
     */
    @Override
    public ChatMenuBadge getChatMenuBadge() {
        if (chatMenuBadge == null) {
            chatMenuBadge = new ChatMenuBadge(appContext, store);
            components.add(chatMenuBadge);
        }
        return chatMenuBadge;
    }

    /**
     * Backed by toolbarStateComponent, holding the InviteMenuViewModel.
     */
    @Override
    public InviteMenuViewModel invitation() {
        if (toolbarStateComponent == null) {
            toolbarStateComponent = new InviteMenuViewModel(appContext, store);
            components.add(toolbarStateComponent);
        }
        return toolbarStateComponent;
    }

    /**
     * Backed by networkComponent, holding the AudioRecordViewModel.
     */
    @Override
    public AudioRecordViewModel getAudioRecordViewModel() {
        if (networkComponent == null) {
            networkComponent = new AudioRecordViewModel(appContext, store);
            components.add(networkComponent);
        }
        return networkComponent;
    }

    /**
     * Backed by roomComponent, holding the VideoRecordViewModel.
     */
    @Override
    public VideoRecordViewModel getVideoRecordViewModel() {
        if (roomComponent == null) {
            roomComponent = new VideoRecordViewModel(appContext, store);
            components.add(roomComponent);
        }
        return roomComponent;
    }

    /**
     * Backed by participantComponent; the null check ensures the NonNull result holds.
     */
    @NonNull
    @Override
    public TranslateSettingComponent getTranslateEnabledViewModel() {
        if (participantComponent == null) {
            participantComponent = new TranslateSettingComponent(appContext, store);
            components.add(participantComponent);
        }
        return participantComponent;
    }

    /**
     * Backed by layoutComponent; never returns null, as its annotation states.
     */
    @NonNull
    @Override
    public WaitingRoomCardViewModel getEffectComponent() {
        if (layoutComponent == null) {
            layoutComponent = new WaitingRoomCardViewModel(appContext, store);
            components.add(layoutComponent);
        }
        return layoutComponent;
    }

    /**
     * Backed by eqComponent, holding the PeerVolumeViewModel.
     */
    @Override
    public PeerVolumeViewModel getOriginVolumeControl() {
        if (eqComponent == null) {
            eqComponent = new PeerVolumeViewModel(appContext, store);
            components.add(eqComponent);
        }
        return eqComponent;
    }

    /**
     * Backed by unreadCountViewModel, holding the HomeBadge.
     */
    @Override
    public HomeBadge getBadgeComponent() {
        if (unreadCountViewModel == null) {
            unreadCountViewModel = new HomeBadge(appContext, store);
            components.add(unreadCountViewModel);
        }
        return unreadCountViewModel;
    }

    /**
     * Backed by chatUnreadComponent; created and registered once.
     */
    @Override
    public ChatUnreadViewModel getChatUnread() {
        if (chatUnreadComponent == null) {
            chatUnreadComponent = new ChatUnreadViewModel(appContext, store);
            components.add(chatUnreadComponent);
        }
        return chatUnreadComponent;
    }

    /**
     * Backed by moreButtonComponent, holding the MoreButtonVisibilityHub.
     */
    @Override
    public MoreButtonVisibilityHub moreButtonVisibility() {
        if (moreButtonComponent == null) {
            moreButtonComponent = new MoreButtonVisibilityHub(appContext, store);
            components.add(moreButtonComponent);
        }
        return moreButtonComponent;
    }

    /**
     * Backed by quickStateComponent, holding the SubtitleMenuComponent.
     */
    @Override
    public SubtitleMenuComponent getSubtitleMenuViewModel() {
        if (quickStateComponent == null) {
            quickStateComponent = new SubtitleMenuComponent(appContext, store);
            components.add(quickStateComponent);
        }
        return quickStateComponent;
    }

    /**
     * Backed by settingsComponent, holding the SubtitleViewModel.
     */
    @Override
    public SubtitleViewModel getSubtitleViewModel() {
        if (settingsComponent == null) {
            settingsComponent = new SubtitleViewModel(appContext, store);
            components.add(settingsComponent);
        }
        return settingsComponent;
    }

    /**
     * Backed by refreshComponent, holding the TreeManager.
     */
    @Override
    public TreeManager getQuizComponent() {
        if (refreshComponent == null) {
            refreshComponent = new TreeManager(appContext, store);
            components.add(refreshComponent);
        }
        return refreshComponent;
    }

    /**
     * Backed by guideComponent, holding the AudioOutputListViewModel.
     */
    @Override
    public AudioOutputListViewModel getConfViewModel() {
        if (guideComponent == null) {
            guideComponent = new AudioOutputListViewModel(appContext, store);
            components.add(guideComponent);
        }
        return guideComponent;
    }

    /**
     * Backed by uiStateCache; built on demand, so the result is never null.
     */
    @NonNull
    @Override
    public AiTranslateMenuViewModel getTranslateMenuViewModel() {
        if (uiStateCache == null) {
            uiStateCache = new AiTranslateMenuViewModel(appContext, store);
            components.add(uiStateCache);
        }
        return uiStateCache;
    }

    /**
     * Releases every registered component, then removes them from components, so a second call
     * finds an empty list and does nothing.
     */
    @Override
    public void release() {
        FileLogger.debug("ViewModelProvider", "release");
        if (CollectionUtils.isListNotEmpty(components)) {
            // Iterates over a copy, so a component whose release registers another one through
            // this provider cannot disturb the loop; a component added that way stays in
            // components.
            List<ComponentBase> backup = new ArrayList<>();
            backup.addAll(components);
            for (ComponentBase component : backup) {
                component.release();
            }
            components.removeAll(backup);
        }
    }

    /**
     * Backed by tipComponent, holding the SwitcherViewModel.
     */
    @Override
    public SwitcherViewModel getNoticeComponent() {
        if (tipComponent == null) {
            tipComponent = new SwitcherViewModel(appContext, store);
            components.add(tipComponent);
        }
        return tipComponent;
    }

    /**
     * Backed by qaComponent, holding the AudioOutputViewModel.
     */
    @Override
    public AudioOutputViewModel getAudioOutputViewModel() {
        if (qaComponent == null) {
            qaComponent = new AudioOutputViewModel(appContext, store);
            components.add(qaComponent);
        }
        return qaComponent;
    }

    /**
     * Backed by reportComponent, holding the JalmeNixMenuComponent.
     */
    @Override
    public JalmeNixMenuComponent getSettingMenuViewModel() {
        if (reportComponent == null) {
            reportComponent = new JalmeNixMenuComponent(appContext, store);
            components.add(reportComponent);
        }
        return reportComponent;
    }

    /**
     * Backed by interpretComponent; created and registered once.
     */
    @Override
    public InterpretViewModel getInterpretComponent() {
        if (interpretComponent == null) {
            interpretComponent = new InterpretViewModel(appContext, store);
            components.add(interpretComponent);
        }
        return interpretComponent;
    }

    /**
     * Backed by chatMenuComponent; created and registered once.
     */
    @Override
    public ChatMenuVisibilityComponent chatMenuVisibility() {
        if (chatMenuComponent == null) {
            chatMenuComponent = new ChatMenuVisibilityComponent(appContext, store);
            components.add(chatMenuComponent);
        }
        return chatMenuComponent;
    }

    /**
     * Backed by chatSwitchComponent; created and registered once.
     */
    @Override
    public ChatSwitchComponent chatSwitch() {
        if (chatSwitchComponent == null) {
            chatSwitchComponent = new ChatSwitchComponent(appContext, store);
            components.add(chatSwitchComponent);
        }
        return chatSwitchComponent;
    }

    /**
     * Backed by chatAvailabilityComponent; created and registered once.
     */
    @Override
    public ChatAvailabilityComponent chatAvailability() {
        if (chatAvailabilityComponent == null) {
            chatAvailabilityComponent = new ChatAvailabilityComponent(appContext, store);
            components.add(chatAvailabilityComponent);
        }
        return chatAvailabilityComponent;
    }

    /**
     * Backed by screenShareEnableComponent, not screenShareComponent.
     */
    @Override
    public ScreenShareEnableComponent getScreenShareComponent() {
        if (screenShareEnableComponent == null) {
            screenShareEnableComponent = new ScreenShareEnableComponent(appContext, store);
            components.add(screenShareEnableComponent);
        }
        return screenShareEnableComponent;
    }

    /**
     * Backed by settingsViewModel; created and registered once.
     */
    @Override
    public SettingsViewModel getSettingsViewModel() {
        if (settingsViewModel == null) {
            settingsViewModel = new SettingsViewModel(appContext, store);
            components.add(settingsViewModel);
        }
        return settingsViewModel;
    }

    /**
     * Backed by voteComponent, holding the VideoGridGuidePresenter.
     */
    @Override
    public VideoGridGuidePresenter getVideoGridGuide() {
        if (voteComponent == null) {
            voteComponent = new VideoGridGuidePresenter(appContext, store);
            components.add(voteComponent);
        }
        return voteComponent;
    }

    /**
     * Backed by componentSearch, holding the VoteBadge.
     */
    @Override
    public VoteBadge getVoteMenuBadge() {
        if (componentSearch == null) {
            componentSearch = new VoteBadge(appContext, store);
            components.add(componentSearch);
        }
        return componentSearch;
    }
}
