/*
 * Gathers the meeting screen's feature components, view models and badges behind one interface,
 * reached through ComponentHost.getComponents. Callers fetch a component here and then observe or
 * drive it; VideoGridGuidePresenter, for example, is reached through getVideoGridGuide. Several
 * getter names differ from the types they return, so go by the return type.
 */
package app.component2;

import androidx.annotation.NonNull;

import app.audiooutput.AudioOutputListViewModel;
import app.audiooutput.AudioOutputViewModel;
import app.audiooutput.SwitcherViewModel;
import app.meltenia.MelteNiaViewModel;
import app.interpret.InterpretViewModel;
import app.invite.InviteMenuViewModel;
import app.recordstate.AudioRecordViewModel;
import app.recordstate.VideoRecordViewModel;
import app.settings.SettingsViewModel;
import app.unread.ChatUnreadViewModel;
import app.videogrid.VideoGridGuidePresenter;
import app.vote3.VoteListViewModel;
import audio.volume.PeerVolumeViewModel;
import conf.badge.VoteBadge;
import tree.TreeManager;

import com.ellevik.teameet.component.AiTranslateMenuViewModel;
import com.ellevik.teameet.component.ConferenceCardComponent;
import com.ellevik.teameet.component.ConferenceInfoComponent;
import com.ellevik.teameet.component.JalmeNixMenuComponent;
import com.ellevik.teameet.component.SubtitleMenuComponent;
import com.ellevik.teameet.component.SubtitleViewModel;
import com.ellevik.teameet.component.TranslateSettingComponent;
import com.ellevik.teameet.component.WaitingRoomCardViewModel;
import com.ellevik.teameet.component.record.RecordViewModel;

import com.telnevio.weldefen.component.chatavailable.ChatAvailabilityComponent;
import com.telnevio.weldefen.component.menu.chat.ChatMenuVisibilityComponent;
import com.telnevio.weldefen.component.menu.chat.ChatSwitchComponent;
import com.telnevio.weldefen.component.screenshareenable.ScreenShareEnableComponent;
import com.telnevio.weldefen.component.more.button.MoreButtonVisibilityHub;
import com.telnevio.weldefen.conf.component.badge.ChatMenuBadge;
import com.telnevio.weldefen.conf.component.badge.HomeBadge;

/**
 * Only getTranslateEnabledViewModel, getTranslateMenuViewModel and getEffectComponent are declared
 * non-null. Every other getter may return null, so callers must check.
 */
public interface ComponentRegistry {
    /**
     * Subtitle, recording, translation, chat, vote, audio-output and badge components are all
     * reached through the getters below.
     */
    SubtitleViewModel getSubtitleViewModel();

    AudioRecordViewModel getAudioRecordViewModel();

    VideoRecordViewModel getVideoRecordViewModel();

    @NonNull
    TranslateSettingComponent getTranslateEnabledViewModel();

    ChatMenuBadge getChatMenuBadge();

    VoteBadge getVoteMenuBadge();

    PeerVolumeViewModel getOriginVolumeControl();

    SwitcherViewModel getNoticeComponent();

    SubtitleMenuComponent getSubtitleMenuViewModel();

    InterpretViewModel getInterpretComponent();

    AudioOutputViewModel getAudioOutputViewModel();

    VoteListViewModel getVoteManager();

    JalmeNixMenuComponent getSettingMenuViewModel();

    RecordViewModel getRecordStateViewModel();

    AudioOutputListViewModel getConfViewModel();

    InviteMenuViewModel invitation();

    HomeBadge getBadgeComponent();

    TreeManager getQuizComponent();

    ChatUnreadViewModel getChatUnread();

    /**
     * release sits among the getters and is the registry's own teardown; its place in the list
     * means nothing.
     */
    void release();

    MelteNiaViewModel getTipComponent();

    ConferenceInfoComponent getNewFunction1Badge();

    ChatMenuVisibilityComponent chatMenuVisibility();

    ChatSwitchComponent chatSwitch();

    ChatAvailabilityComponent chatAvailability();

    ScreenShareEnableComponent getScreenShareComponent();

    MoreButtonVisibilityHub moreButtonVisibility();

    /**
     * The returned presenter publishes visibility and alpha LiveData; callers feed it the column
     * count through setGridColumns and the fade progress through updateGuideAlpha.
     */
    VideoGridGuidePresenter getVideoGridGuide();

    SettingsViewModel getSettingsViewModel();

    @NonNull
    AiTranslateMenuViewModel getTranslateMenuViewModel();

    @NonNull
    WaitingRoomCardViewModel getEffectComponent();

    ConferenceCardComponent getNewFunction2Badge();
}
