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

import com.telnevio.weldefen.component.menu.chat.ChatMenuVisibilityComponent;
import com.telnevio.weldefen.component.more.button.MoreButtonVisibilityHub;
import com.telnevio.weldefen.conf.component.badge.ChatMenuBadge;
import com.telnevio.weldefen.conf.component.badge.HomeBadge;

/**
 * Only getMenuComponent, getStatusComponent and getEffectComponent are declared non-null. Every
 * other getter may return null, so callers must check.
 */
public interface ComponentRegistry {
    SubtitleViewModel getMessageComponent();

    AudioRecordViewModel getPlayerComponent();

    VideoRecordViewModel getRoomComponent();

    @NonNull
    TranslateSettingComponent getMenuComponent();

    ChatMenuBadge getChatMenuBadge();

    VoteBadge getLayoutComponent();

    PeerVolumeViewModel getPollComponent();

    SwitcherViewModel getNoticeComponent();

    SubtitleMenuComponent getZoomComponent();

    InterpretViewModel getInterpretComponent();

    AudioOutputViewModel getReactionComponent();

    VoteListViewModel getSettingComponent();

    JalmeNixMenuComponent getSharingComponent();

    RecordViewModel getRecordComponent();

    AudioOutputListViewModel getEmojiComponent();

    InviteMenuViewModel invitation();

    HomeBadge getBadgeComponent();

    TreeManager getQuizComponent();

    ChatUnreadViewModel getChatUnread();

    void release();

    MelteNiaViewModel getTipComponent();

    ConferenceInfoComponent getVideoComponent();

    ChatMenuVisibilityComponent chatMenuVisibility();

    MoreButtonVisibilityHub moreButtonVisibility();

    VideoGridGuidePresenter getVideoGridGuide();

    SettingsViewModel getSettingsViewModel();

    @NonNull
    AiTranslateMenuViewModel getStatusComponent();

    @NonNull
    WaitingRoomCardViewModel getEffectComponent();

    ConferenceCardComponent getAnnotationComponent();
}
