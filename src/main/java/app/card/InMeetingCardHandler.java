/*
 * Keeps an ordered queue of in-meeting prompt cards and opens InMeetingCardActivity to show them.
 * The prompts cover translation, a launched vote, shared vote results and the waiting room. Events
 * arrive through LiveData observers, a status-cache command callback and a room message listener,
 * all attached in initialize() and detached in release(). Each event either builds a card when its
 * conditions hold, appends it to cardStates and opens the activity, or removes matching cards and
 * reports each removal to the registered CardCallbacks. The display side then calls setUiState to
 * drop a shown card and learn the next queue head.
 */
package app.card;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import app.base3.BasePresenter;
import app.conference.ConferenceMemory;
import app.config.UserConfig;
import app.dialog.Hyperlink;
import app.notification.NotificationCallback;
import app.notification.NotificationKey;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import buttonaction.BtnAction;
import com.telnevio.common.useragreement.AgreementSpan;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.card.uistate.BaseCardUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.CardType;
import com.telnevio.weldefen.main.data.conference.card.uistate.CommonCardUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostAllowMemberUseTranslateDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostLaunchVoteDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostMangerTranslateDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostShareVoteResultUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.SomeoneUsingTranslateDialogUiState;
import com.telnevio.weldefen.main.data.connection.biz.entity.BaseMessage;
import com.telnevio.weldefen.main.data.connection.biz.entity.payload.vote.VotePayload;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.InMeetingCardActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.JoinWaitingRoomDialogUiState;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteContainerActivity;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteProcess;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import language.SubtitleLanguageManager;

import fenlevik.FenleVikChannelManager;

import org.json.JSONObject;

import roommessage.NoOpRoomMessageListener;
import roommessage.RoomMessageListener;

import translate.TranslateProvider;

public class InMeetingCardHandler extends BasePresenter implements CardController {

    /**
     * Created lazily by getCommandCallback, so enableAiTranslate and release use the same
     * instance; unregistering needs that identical callback.
     */
    private NotificationCallback commandCallback;

    /**
     * The observers are kept in final fields so release can pass the exact instances that
     * initialize registered to removeObserver; a fresh lambda there would not match and would
     * leave the observer attached.
     */
    private final Observer<Boolean> translateEnabledObserver = enable -> onTranslateEnabledChanged(enable);

    private final Observer<Set<String>> translatingUsersObserver = translatingUsers -> onTranslatingUsersChanged(translatingUsers);

    private final Observer<Boolean> hostStateObserver = isHost -> onHostStateChanged(isHost);

    private final Observer<JoinWaitingRoomDialogUiState> waitingRoomStateObserver = waitingRoomDialogUiState -> onWaitingRoomStateChanged(waitingRoomDialogUiState);

    /** 是否已显示过「有人在使用翻译」卡片，避免重复添加 */
    private boolean hasShownSomeoneUsingDialog = false;

    /**
     * Overrides only the vote events of a no-op listener. Every handler calls super first, then
     * ignores messages whose payload conference URI differs from the current conference.
     */
    private final RoomMessageListener voteEventListener = new NoOpRoomMessageListener() {
        @Override
        public void onVoteLaunched(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
            super.onVoteLaunched(roomMessage);
            if (!isCurrentConferenceMessage(roomMessage)) {
                return;
            }

            // Boolean.TRUE.equals treats a null or unset host value as not host, so a missing
            // value still lets the card through.
            boolean isMeetingManager = Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
            // A VoteContainerActivity already in the stack means the user is in the vote flow, so
            // no prompt is queued.
            boolean isVoteRunning = ActivityStack.getInstance().containsActivity(VoteContainerActivity.class);
            if (isMeetingManager || isVoteRunning) {
                // 会议管理员发起或进行投票，不显示提示
                return;
            }

            // The card is appended before showCardActivityIfNeeded, because that call opens the
            // activity only when the queue is non-empty.
            addCardState(buildLaunchVoteCard(roomMessage));
            showCardActivityIfNeeded();
        }

        @Override
        public void onPublishResultCancelled(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
            super.onPublishResultCancelled(roomMessage);
            if (!isCurrentConferenceMessage(roomMessage)) {
                return;
            }
            // The result card is removed only when its voteId equals the cancelled vote's id.
            hideShareVoteResultCardIfMatch(roomMessage);
        }

        @Override
        public void onPublishVoteResult(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
            super.onPublishVoteResult(roomMessage);
            if (!isCurrentConferenceMessage(roomMessage)) {
                return;
            }
            boolean isMeetingManager = Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
            boolean isVoteRunning = ActivityStack.getInstance().containsActivity(VoteContainerActivity.class);
            if (isMeetingManager || isVoteRunning) {
                // 会议管理员分享投票结果或进行投票，不显示提示
                return;
            }

            // Same gate as a launched vote: hosts, and users already inside VoteContainerActivity,
            // get no result card.
            addCardState(buildShareVoteResultCard(roomMessage));
            showCardActivityIfNeeded();
        }

        @Override
        public void onVoteDeleted(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
            super.onVoteDeleted(roomMessage);
            // A deleted vote removes both its launch card and its result card; an ended vote
            // removes only the launch card.
            if (!isCurrentConferenceMessage(roomMessage)) return;
            hideLaunchVoteCardIfMatch(roomMessage);
            hideShareVoteResultCardIfMatch(roomMessage);
        }

        @Override
        public void onVoteEnded(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
            super.onVoteEnded(roomMessage);
            if (!isCurrentConferenceMessage(roomMessage)) return;
            hideLaunchVoteCardIfMatch(roomMessage);
        }
    };

    /**
     * Uses an explicit iterator so entries can be removed while traversing without a
     * ConcurrentModificationException. Every launch card with the same voteId is removed, since
     * each launch event appends its own card. Listeners get onCardChanged once per removed card.
     */
    private void hideLaunchVoteCardIfMatch(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
        var iterator = cardStates.iterator();
        while (iterator.hasNext()) {
            BaseCardUiState launchVoteCard = iterator.next();
            if (launchVoteCard instanceof HostLaunchVoteDialogUiState) {
                HostLaunchVoteDialogUiState state = (HostLaunchVoteDialogUiState) launchVoteCard;
                if (TextUtils.equals(state.getVoteId(), roomMessage.getPayload().getVoteId())) {
                    iterator.remove();
                    for (CardCallback callback : cardListeners) {
                        callback.onCardChanged(state);
                    }
                }
            }
        }
    }

    /**
     * findCardState returns only the first queued result card. When its voteId matches,
     * hideShareVoteResultDialog removes every card of that type.
     */
    private void hideShareVoteResultCardIfMatch(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
        BaseCardUiState shareVoteCard = findCardState(CardType.HOST_SHARE_VOTE_RESULT);
        if (shareVoteCard instanceof HostShareVoteResultUiState) {
            HostShareVoteResultUiState state = (HostShareVoteResultUiState) shareVoteCard;
            if (TextUtils.equals(state.getVoteId(), roomMessage.getPayload().getVoteId())) {
                hideShareVoteResultDialog();
            }
        }
    }

    /**
     * The application instance supplies strings, so built cards hold no Activity reference.
     */
    @NonNull
    private final Context appContext;
    /**
     * 存储当前显示的卡片页面状态
     */
    @NonNull
    private final List<BaseCardUiState> cardStates;

    /**
     * Registered callbacks, kept free of duplicates by setCallback; all card changes are fanned
     * out to every entry.
     */
    private final List<CardController.CardCallback> cardListeners;
    @NonNull
    private final ConferenceMemory conferenceMemory;

    /**
     * All collaborators come from singletons. No observer or listener is attached until initialize
     * is called.
     */
    public InMeetingCardHandler() {
        appContext = BaseApplication.getInstance();
        cardStates = new ArrayList<>();
        cardListeners = new ArrayList<>();
        conferenceMemory = ConferenceMemory.getInstance();
    }

    /**
     * A null argument is ignored, so the build methods return null to mean "do not show".
     * Duplicates are not checked, so the same card type can be queued more than once.
     */
    private void addCardState(BaseCardUiState cardShowState) {
        if (cardShowState != null) {
            //需要按顺序添加，先进先出
            cardStates.add(cardShowState);
        }
    }

    /**
     * Returns a card only when the current user is not host; an unset host value counts as not
     * host. The right button switches on AI translation and then removes the card; the left button
     * only removes it.
     */
    private HostAllowMemberUseTranslateDialogUiState buildAllowTranslateDialog() {
        boolean isSingleHost = Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
        boolean show = !isSingleHost;
        FileLogger.debug("InMeetingCardHandler", "checkShowHostAllowMemberUseTranslateDialog :" + "show=" + show + ",isSelfHost=" + isSingleHost);
        if (!show) {
            return null;
        }
        return new HostAllowMemberUseTranslateDialogUiState(
                true,
                "",
                appContext.getString(R.string.in_meeting__host_allow_others_use_translate_tip),
                appContext.getString(R.string.in_meeting__no_need),
                appContext.getString(R.string.in_meeting__start_translate),
                new CommonCardUiState.CommonCardCallback() {
                    @Override
                    public void onClose() {
                        FileLogger.debug("InMeetingCardHandler", "onClickCloseBtn");
                    }

                    @Override
                    public void onRightClick() {
                        FileLogger.debug("InMeetingCardHandler", "onClickRightBtn");
                        boolean containsSubtitleSettingActivity = ActivityStack.getInstance().containsActivity(JalmeNixActivity.class);
                        // The second flag is false when JalmeNixActivity is already in the
                        // activity stack.
                        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().switchAiTranslate(new TranslateProvider.SwitchAiTranslateParams("transnoti", !containsSubtitleSettingActivity));
                        // Hiding after the switch call takes every allow-translate card out of the
                        // queue and notifies listeners.
                        hideAllowTranslateDialog();
                    }

                    @Override
                    public void onLeftClick() {
                        FileLogger.debug("InMeetingCardHandler", "onClickLeftBtn");
                        hideAllowTranslateDialog();
                    }
                }
        );
    }

    /**
     * All three conditions must hold: the user is host, UserConfig says the card was never shown,
     * and someone other than the user is translating. Example: host true, shown false, other
     * translators present gives show true; any one failing gives null.
     */
    private HostMangerTranslateDialogUiState buildManagerTranslateDialog() {
        boolean isSingleHost = Boolean.TRUE.equals(conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().getValue());
        boolean hasShownHostMangerTranslateDialog = UserConfig.isHostManagerTranslateDialogShown();
        boolean hasSomeoneUsingTranslateExceptSelf = hasOtherTranslatingUser();
        boolean show = isSingleHost && !hasShownHostMangerTranslateDialog && hasSomeoneUsingTranslateExceptSelf;

        FileLogger.debug("InMeetingCardHandler", "checkShowHostMangerTranslateDialog : " + "show=" + show + ",isSelfHost=" + isSingleHost + ",shownHostMangerTranslateDialog=" + hasShownHostMangerTranslateDialog + ",hasSomeoneUsingTranslateExceptSelf=" + hasSomeoneUsingTranslateExceptSelf);
        if (!show) {
            return null;
        }
        HostMangerTranslateDialogUiState cardShowState = new HostMangerTranslateDialogUiState(
                true,
                null,
                appContext.getString(R.string.in_meeting__host_manager_translate_tip),
                appContext.getString(R.string.tmt_common_get_it),
                appContext.getString(R.string.dialog_setting),
                new CommonCardUiState.CommonCardCallback() {
                    @Override
                    public void onClose() {
                        FileLogger.debug("InMeetingCardHandler", "onClickCloseBtn");
                    }

                    @Override
                    public void onRightClick() {
                        FileLogger.debug("InMeetingCardHandler", "onClickRightBtn");
                        hideManagerTranslateDialog();
                        // The card leaves the queue before JalmeNixActivity starts on top of the
                        // current top activity.
                        JalmeNixActivity.start(ActivityStack.getInstance().getTopActivity(), new JalmeNixActivity.Params("creditsnoti"));
                    }

                    @Override
                    public void onLeftClick() {
                        FileLogger.debug("InMeetingCardHandler", "onClickLeftBtn");
                        hideManagerTranslateDialog();
                    }
                }
        );
        // The shown flag is recorded when the card is built, not when it is seen. From then on
        // this method returns null, even if the card was dismissed without any click.
        UserConfig.setHostManagerTranslateDialogShown();
        return cardShowState;
    }

    /**
     * Shows only if this handler has not built it before, the user has not enabled translation,
     * another user is translating, and UserConfig has no opt-out. Setting the field at the end
     * limits it to one card per handler instance.
     */
    private SomeoneUsingTranslateDialogUiState buildSomeoneUsingTranslateDialog() {
        FileLogger.debug("InMeetingCardHandler", "checkShowSomeoneUsingTranslateDialog");
        boolean hasStartedTranslate = conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().hasEnabledTranslate();
        boolean hasSomeoneUsingTranslateExceptSelf = hasOtherTranslatingUser();
        boolean hasShownSomeoneUsingTranslateDialog = this.hasShownSomeoneUsingDialog;
        boolean notShowSomeoneUsingTranslateDialog = UserConfig.isTranslateDialogHidden();
        boolean show = hasShownSomeoneUsingTranslateDialog == false && hasStartedTranslate == false && hasSomeoneUsingTranslateExceptSelf && notShowSomeoneUsingTranslateDialog == false;

        FileLogger.debug("InMeetingCardHandler", "checkShowSomeoneUsingTranslateDialog : " + "show=" + show + ",hasStartedTranslate=" + hasStartedTranslate + ",hasSomeoneUsingTranslateExceptSelf=" + hasSomeoneUsingTranslateExceptSelf + ",hasShownSomeoneUsingTranslateDialog=" + hasShownSomeoneUsingTranslateDialog + ",notShowSomeoneUsingTranslateDialog=" + notShowSomeoneUsingTranslateDialog);
        if (!show) {
            return null;
        }
        // The target language value is turned into a description in the app's language. That
        // description is inserted into the note and later made clickable.
        String language = conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
        String appLanguage = CommonUtil.getAppLanguage();
        String subtitleLanguageDesc = SubtitleLanguageManager.getInstance().getLanguageDesc(appLanguage, language);
        String allNote = appContext.getString(R.string.in_meeting__someone_using_translate_please_confirm_your_language, subtitleLanguageDesc);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(allNote);
        Hyperlink hyperLink = new Hyperlink(subtitleLanguageDesc, "");
        AgreementSpan span = new AgreementSpan(
                appContext,
                hyperLink,
                false, link -> onUserAgreementClicked(link)
        );
        // The span covers the first occurrence of the description in the note. Example: if the
        // description starts at index 10 and has 7 characters, the span runs from 10 to 17 and a
        // click calls onUserAgreementClicked.
        int startIndex = allNote.indexOf(subtitleLanguageDesc);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the clickable range.
        builder.setSpan(span, startIndex, startIndex + subtitleLanguageDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SomeoneUsingTranslateDialogUiState cardShowState = new SomeoneUsingTranslateDialogUiState(
                true,
                builder,
                R.string.in_meeting__always_choose_this_language_do_not_remind_again,
                new BtnAction<Boolean>(R.string.tmt_common_confirm, checked -> onSomeoneUsingConfirmed(checked))
        );
        this.hasShownSomeoneUsingDialog = true;
        return cardShowState;
    }

    /**
     * Scans in queue order and returns the first card of the given type. Returns null for an empty
     * queue or when no card has that type.
     */
    private BaseCardUiState findCardState(@NonNull CardType cardType) {
        if (CollectionUtils.isListNotEmpty(cardStates)) {
            for (BaseCardUiState cardState : cardStates) {
                if (cardType.equals(cardState.getCardType())) {
                    return cardState;
                }
            }
        }
        return null;
    }

    /**
     * Builds detail-view parameters from the current conference's URI and sponsor code, tagged as
     * an in-meeting push. It starts VoteContainerActivity from whatever activity is on top.
     */
    private void openVoteDetail(@NonNull String voteId) {
        var info = conferenceMemory.getConferenceInfo();
        var voteParams = new VoteInitParams(
                info.getConferenceUri(), info.getConfSponsorCode(),
                VoteChannel.IN_MEETING_PUSH, VoteProcess.VOTE_DETAIL
        );
        voteParams.setVoteId(voteId);
        VoteContainerActivity.start(ActivityStack.getInstance().getTopActivity(), voteParams);
    }

    /**
     * Counts translating users, minus the current account if present. Example: {self, u1} gives 2
     * - 1 = 1, so true; {self} gives 0, so false; a null set gives false.
     */
    private boolean hasOtherTranslatingUser() {
        Set<String> value = conferenceMemory.getMediaEngine().getTeldaLioManager().getUsingTranslateUserIds().getValue();
        if (value != null) {
            int translatingCount = value.size();
            String mySn = AccountMemory.getInstance().getCode();
            if (value.contains(mySn)) {
                translatingCount--;
            }
            return translatingCount > 0;
        }
        return false;
    }

    /**
     * Removes every queued card of the given type, not just the first. Each removed card is passed
     * to onCardChanged on every listener. Enum identity comparison is used for the type match.
     */
    private void hideCard(@NonNull CardType cardType) {
        FileLogger.debug("InMeetingCardHandler", "hideCardUiState : cardType=" + cardType);
        if (CollectionUtils.isListNotEmpty(cardStates)) {
            var iterator = cardStates.iterator();
            while (iterator.hasNext()) {
                BaseCardUiState cardState = iterator.next();
                if (cardType == cardState.getCardType()) {
                    iterator.remove();
                    if (CollectionUtils.isListNotEmpty(cardListeners)) {
                        for (CardCallback callback : cardListeners) {
                            callback.onCardChanged(cardState);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like the other hide* helpers below, it only logs and delegates to hideCard with one card
     * type.
     */
    private void hideAllowTranslateDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideHostAllowMemberUseTranslateDialog");
        hideCard(CardType.HOST_ALLOW_MEMBER_USE_TRANSLATE);
    }

    private void hideLaunchVoteDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideHostLaunchVoteDialogUiState");
        hideCard(CardType.HOST_LAUNCH_VOTE);
    }

    private void hideManagerTranslateDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideHostMangerTranslateDialog");
        hideCard(CardType.HOST_MANGER_TRANSLATE);
    }

    private void hideShareVoteResultDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideHostShareVoteResultUiState");
        hideCard(CardType.HOST_SHARE_VOTE_RESULT);
    }

    private void hideJoinWaitingRoomDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideJoinWaitingRoomDialog");
        hideCard(CardType.JOIN_WAITING_ROOM);
    }

    private void hideSomeoneUsingTranslateDialog() {
        FileLogger.debug("InMeetingCardHandler", "hideSomeoneUsingTranslateDialog");
        hideCard(CardType.SOMEONE_USING_TRANSLATE);
    }

    /**
     * The card is taken out of the queue before JalmeNixActivity opens, so it is not shown again
     * on return.
     */
    private void onUserAgreementClicked(Hyperlink hyperLink) {
        hideSomeoneUsingTranslateDialog();
        var topActivity = ActivityStack.getInstance().getTopActivity();
        JalmeNixActivity.start(topActivity, new JalmeNixActivity.Params("transnoti"));
    }

    /**
     * Returns Void null to fit the BtnAction callback type. The card is hidden whether or not the
     * box was ticked.
     */
    private Void onSomeoneUsingConfirmed(Boolean checked) {
        FileLogger.debug("InMeetingCardHandler", "checkShowSomeoneUsingTranslateDialog : invoke confirm checked=" + checked);
        if (checked) {
            // Ticking the checkbox stops this card from being shown again, before it is hidden.
            UserConfig.setTranslateDialogHidden();
        }
        hideSomeoneUsingTranslateDialog();
        return null;
    }

    /**
     * The notification arguments are not read. For a host the builder returns null, which
     * addCardState drops; the activity is still opened if other cards are queued.
     */
    private void onTranslateCommand(String notifyKey, String senderId, JSONObject payload) {
        BaseCardUiState cardUiState = buildAllowTranslateDialog();
        addCardState(cardUiState);
        showCardActivityIfNeeded();
    }

    /**
     * Only disabling matters: once translation is off, the allow-translate prompt no longer
     * applies. Enabling does nothing here.
     */
    private void onTranslateEnabledChanged(Boolean enable) {
        if (!enable) {
            hideAllowTranslateDialog();
        }
    }

    /**
     * Runs on every change of the translating-user set. Each builder's own flags stop repeated
     * cards. When both build on the same change, the someone-using card is queued ahead of the
     * manager card.
     */
    private void onTranslatingUsersChanged(Set<String> translatingUsers) {
        BaseCardUiState card = buildSomeoneUsingTranslateDialog();
        addCardState(card);
        card = buildManagerTranslateDialog();
        addCardState(card);
        showCardActivityIfNeeded();
    }

    /**
     * Becoming host removes the member-facing cards (allow translate, vote launched, result
     * shared). Losing host removes the host-only manager card.
     */
    private void onHostStateChanged(Boolean isHost) {
        if (isHost) {
            hideAllowTranslateDialog();
            hideLaunchVoteDialog();
            hideShareVoteResultDialog();
        } else {
            hideManagerTranslateDialog();
        }
    }

    /**
     * A non-null state is appended as a card; null removes every waiting-room card.
     */
    private void onWaitingRoomStateChanged(JoinWaitingRoomDialogUiState state) {
        if (state != null) {
            addCardState(state);
            showCardActivityIfNeeded();
        } else {
            hideJoinWaitingRoomDialog();
        }
    }

    private void unregisterVoteListener() {
        FenleVikChannelManager.getInstance().removeListener(voteEventListener);
    }

    /**
     * The voteId is captured so the View button opens that vote's detail. The left button does
     * nothing, and close only removes launch cards.
     */
    private HostLaunchVoteDialogUiState buildLaunchVoteCard(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
        var voteId = roomMessage.getPayload().getVoteId();
        var launchVoteDialogUiState = new HostLaunchVoteDialogUiState(
                true,
                appContext.getString(R.string.tmt_vote__host_launched_vote),
                appContext.getString(R.string.tmt_vote__view),
                new CommonCardUiState.CommonCardCallback() {
                    @Override
                    public void onRightClick() {
                        // Opens the detail first, then removes all launch cards, then records the
                        // analytics click.
                        openVoteDetail(voteId);
                        hideLaunchVoteDialog();
                        AnalyticsManager.getTypedService(InMeetingAS.class).clickPollView();
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onClose() {
                        FileLogger.debug("InMeetingCardHandler", "onClickCloseBtn");
                        hideLaunchVoteDialog();
                    }
                },
                voteId
        );
        return launchVoteDialogUiState;
    }

    /**
     * Mirrors buildLaunchVoteCard for the shared-result prompt, with its own text, hide method and
     * analytics event.
     */
    private HostShareVoteResultUiState buildShareVoteResultCard(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
        var voteId = roomMessage.getPayload().getVoteId();
        var shareVoteResultUiState = new HostShareVoteResultUiState(
                true,
                appContext.getString(R.string.tmt_vote__the_host_has_shared_the_poll_results),
                appContext.getString(R.string.tmt_vote__view),
                new CommonCardUiState.CommonCardCallback() {
                    @Override
                    public void onClose() {
                        FileLogger.debug("InMeetingCardHandler", "onClickCloseBtn");
                        hideShareVoteResultDialog();
                    }

                    @Override
                    public void onRightClick() {
                        openVoteDetail(voteId);
                        hideShareVoteResultDialog();
                        AnalyticsManager.getTypedService(InMeetingAS.class).clickPollShareView();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                },
                voteId
        );
        return shareVoteResultUiState;
    }

    /**
     * Pairs with unregisterVoteListener, which release calls with the same listener instance.
     */
    private void registerVoteListener() {
        FenleVikChannelManager.getInstance().addListener(voteEventListener);
    }

    /**
     * Registers the cached command callback under the command/enable_ai_translate key. Each
     * matching notification then runs onTranslateCommand.
     */
    @Override
    public void enableAiTranslate() {
        NotificationKey notificationKey = new NotificationKey("command", "enable_ai_translate");
        NotificationCallback commandCallback = getCommandCallback();
        conferenceMemory.getStatusCache().register(notificationKey, commandCallback);
    }

    /**
     * Lazy creation makes every call return one instance, which release depends on when
     * unregistering.
     */
    public NotificationCallback getCommandCallback() {
        if (commandCallback == null) {
            commandCallback = (key, senderId, payload) -> onTranslateCommand(key, senderId, payload);
        }
        return commandCallback;
    }

    /**
     * TextUtils.equals makes two null URIs count as the same conference.
     */
    protected boolean isCurrentConferenceMessage(@androidx.annotation.NonNull BaseMessage<VotePayload> roomMessage) {
        return TextUtils.equals(conferenceMemory.getConferenceInfo().getConferenceUri(), roomMessage.getPayload().getConferenceUri());
    }

    /**
     * LiveData delivers an already set value to a newly added observer, so cards can be queued and
     * the activity opened while this method is still running. The vote listener is attached last.
     */
    @Override
    public void initialize() {
        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().observeForever(translateEnabledObserver);
        conferenceMemory.getMediaEngine().getTeldaLioManager().getUsingTranslateUserIds().observeForever(translatingUsersObserver);
        conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().observeForever(hostStateObserver);
        enableAiTranslate();
        conferenceMemory.getMediaEngine().getComponents().getEffectComponent().getUiState().observeForever(waitingRoomStateObserver);
        registerVoteListener();
    }

    /**
     * 设置回调
     */
    @Override
    public void setCallback(@androidx.annotation.NonNull CardController.CardCallback callback) {
        // Skipping an already registered callback keeps it from being notified twice per event.
        if (cardListeners.contains(callback) == false) {
            cardListeners.add(callback);
        }
    }

    /**
     * 更新显示卡片内容
     *
     * @param cardUiState 显示内容
     */
    @Override
    public void update(@Nullable BaseCardUiState cardUiState) {
        FileLogger.debug("InMeetingCardHandler", "cardShown : cardUiState=" + cardUiState);
        // The flag becomes true as soon as any queued card differs from the given one. Example:
        // queue [A, B] and update(A) notifies with A; queue [A] and update(A), or an empty queue,
        // notifies no one.
        boolean hasOtherCard = false;
        if (CollectionUtils.isListNotEmpty(cardStates)) {
            for (var cardState : cardStates) {
                hasOtherCard = (cardUiState != cardState);
                if (hasOtherCard) {
                    break;
                }
            }
        }
        if (hasOtherCard && CollectionUtils.isListNotEmpty(cardListeners)) {
            for (CardCallback callback : cardListeners) {
                callback.onCardChanged(cardUiState);
            }
        }
    }

    @Override
    public void release() {
        // Builds a key with the same values used in enableAiTranslate and reuses the cached
        // callback. The queue and listener list are left as they are.
        FileLogger.debug("InMeetingCardHandler", "release");
        unregisterVoteListener();
        // Removes exactly what initialize registered, so the released handler no longer reacts.
        conferenceMemory.getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().removeObserver(translateEnabledObserver);
        conferenceMemory.getMediaEngine().getTeldaLioManager().getUsingTranslateUserIds().removeObserver(translatingUsersObserver);
        conferenceMemory.getMediaEngine().getSubtitleModule().getHostLiveData().removeObserver(hostStateObserver);
        conferenceMemory.getStatusCache().unregister(new NotificationKey("command", "enable_ai_translate"), getCommandCallback());
        conferenceMemory.getMediaEngine().getComponents().getEffectComponent().getUiState().removeObserver(waitingRoomStateObserver);
    }

    /**
     * 隐藏卡片弹框
     *
     * @param cardState 是哪一个卡片弹框
     */
    @Override
    public void setUiState(@Nullable BaseCardUiState cardState) {
        // List.remove drops the first equal entry; the new queue head then becomes the current
        // card. Example: [A, B] and setUiState(A) leaves [B], so listeners get onCardUpdated(B);
        // [A] leaves an empty queue, so they get onCardDismissed.
        FileLogger.debug("InMeetingCardHandler", "cardHidden : cardUiState=" + cardState);
        if (cardState != null) {
            cardStates.remove(cardState);
        }
        BaseCardUiState curCard = null;
        if (CollectionUtils.isListNotEmpty(cardStates)) {
            curCard = cardStates.get(0);
        }
        if (CollectionUtils.isListNotEmpty(cardListeners)) {
            for (CardCallback callback : cardListeners) {
                if (curCard != null) {
                    callback.onCardUpdated(curCard);
                } else {
                    callback.onCardDismissed();
                }
            }
        }
    }

    @Override
    public void removeCallback(@androidx.annotation.NonNull CardController.CardCallback callback) {
        // Removing a callback that was never added changes nothing.
        cardListeners.remove(callback);
    }

    /**
     * Opens InMeetingCardActivity from the top activity on every call while any card is queued;
     * there is no check that it is already showing.
     */
    public void showCardActivityIfNeeded() {
        if (CollectionUtils.isListNotEmpty(cardStates)) {
            InMeetingCardActivity.gotoThisPage(ActivityStack.getInstance().getTopActivity());
        }
    }
}
