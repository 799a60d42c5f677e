/*
 * Hosts in-meeting notification cards pushed by the card controller held in ConferenceMemory,
 * sliding each card into a container placed at the top of the window. initData registers
 * cardListener and resets the controller's state. onCardUpdated binds a reusable view chosen by
 * state type, showCard slides it in, and restoreCardState then hands the same state back through
 * update. onCardChanged slides the card out only when its state is the one on screen. The activity
 * finishes on onCardDismissed, BooleanToggle or KickedOutEvent, and onRelease unregisters the
 * listener.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conference.ConferenceMemory;

import com.telnevio.weldefen.main.data.conference.card.uistate.BaseCardUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.CommonCardUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostAllowMemberUseTranslateDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostLaunchVoteDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostMangerTranslateDialogUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.HostShareVoteResultUiState;
import com.telnevio.weldefen.main.data.conference.card.uistate.SomeoneUsingTranslateDialogUiState;
import com.telnevio.weldefen.main.vp.dialog.BaseDialogHostActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view.InMeetingCommonNotificationView;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view.JoinWaitingRoomNotificationView;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view.SomeoneUsingTranslateNotificationView;

import app.card.CardController;
import app.card.InMeetingCardHandler;
import app.popup.HideParams;
import app.popup.PopupLayoutParams;
import app.popup.PopupLayouts;
import app.event.BooleanToggle;
import app.event.KickedOutEvent;
import app.util2.ActivityLauncher;
import app.util2.FileLogger;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class InMeetingCardActivity extends BaseDialogHostActivity {
    /**
     * Holds the view last shown; onCardChanged looks up its index in the slide container to hide
     * it.
     */
    private View cardView;
    private InMeetingCommonNotificationView commonNotificationView;
    private JoinWaitingRoomNotificationView waitingRoomView;
    private SomeoneUsingTranslateNotificationView someoneUsingTranslateView;

    /**
     * Stays true from the start of a slide-in or slide-out until that animation's completion
     * callback, and onNewIntent skips re-pushing the state while it is set.
     */
    private boolean isCardAnimating = false;
    /**
     * Starts as a local handler so the field is non-null, and initData replaces it with the
     * controller from ConferenceMemory.
     */
    @NonNull
    private CardController cardController = new InMeetingCardHandler();
    /**
     * Holds the state of the card last shown; onCardChanged compares it by reference, and it is
     * passed back to the controller after each animation.
     */
    private BaseCardUiState cardUiState;

    private final CardController.CardCallback cardListener = new CardController.CardCallback() {

        // Dispatches on the runtime state type, and each branch binds the state into the lazily
        // created view for that kind before showing it. States that match no branch are ignored,
        // and the host-translate and vote states all share the common view.
        @Override
        public void onCardUpdated(@NonNull BaseCardUiState cardUiState) {
            if (cardUiState instanceof SomeoneUsingTranslateDialogUiState) {
                SomeoneUsingTranslateDialogUiState teleprompterDialogUiState = (SomeoneUsingTranslateDialogUiState) cardUiState;
                showCard(cardUiState, getSomeoneUsingTranslateView(teleprompterDialogUiState));
            } else if (cardUiState instanceof HostMangerTranslateDialogUiState) {
                HostMangerTranslateDialogUiState teleprompterDialogUiState = (HostMangerTranslateDialogUiState) cardUiState;
                showCard(cardUiState, getCommonNotificationView(teleprompterDialogUiState));
            } else if (cardUiState instanceof HostAllowMemberUseTranslateDialogUiState) {
                HostAllowMemberUseTranslateDialogUiState h = (HostAllowMemberUseTranslateDialogUiState) cardUiState;
                showCard(cardUiState, getCommonNotificationView(h));
            } else if (cardUiState instanceof JoinWaitingRoomDialogUiState) {
                showCard(cardUiState, getWaitingRoomNotificationView((JoinWaitingRoomDialogUiState) cardUiState));
            } else if (cardUiState instanceof HostLaunchVoteDialogUiState || cardUiState instanceof HostShareVoteResultUiState) {
                showCard(cardUiState, getCommonNotificationView((CommonCardUiState) cardUiState));
            }
        }

        // Acts only when the given state is the same object as the one on screen (==, not equals)
        // and the card view is still in the container; otherwise nothing changes, including
        // isCardAnimating. After the slide-out ends, the state field as read at that moment is
        // passed to setUiState.
        @Override
        public void onCardChanged(@Nullable BaseCardUiState cardUiState) {
            FileLogger.debug(tag, "needToHideCard : cardUiState=" + cardUiState);
            if (InMeetingCardActivity.this.cardUiState == cardUiState) {
                final int index = getSlideContainer().indexOfChild(cardView);
                if (index >= 0) {
                    isCardAnimating = true;
                    getSlideContainer().hide(new HideParams(index, false), () -> {
                        isCardAnimating = false;
                        cardController.setUiState(InMeetingCardActivity.this.cardUiState);
                    });

                }
            }
        }

        @Override
        public void onCardDismissed() {
            FileLogger.debug(tag, "finishPage");
            finishIfNotFinishing();
        }
    };

    /**
     * Guards against calling finish twice, since dismissal, BooleanToggle and KickedOutEvent can
     * each arrive.
     */
    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Creates the view on first use and rebinds the same instance afterwards, so cards of one kind
     * reuse a single view; the waiting-room and translate getters follow the same pattern.
     */
    private InMeetingCommonNotificationView getCommonNotificationView(@NonNull CommonCardUiState cardUiState) {
        if (commonNotificationView == null) {
            commonNotificationView = new InMeetingCommonNotificationView(this);
        }

        commonNotificationView.bind(cardUiState);
        return commonNotificationView;
    }

    private JoinWaitingRoomNotificationView getWaitingRoomNotificationView(@NonNull JoinWaitingRoomDialogUiState teleprompterDialogUiState) {
        if (waitingRoomView == null) {
            waitingRoomView = new JoinWaitingRoomNotificationView(this);
        }

        waitingRoomView.bind(teleprompterDialogUiState);
        return waitingRoomView;
    }

    private PopupLayoutParams createCardHost() {
        return PopupLayouts.createTopParams(this);
    }

    private SomeoneUsingTranslateNotificationView getSomeoneUsingTranslateView(@NonNull SomeoneUsingTranslateDialogUiState teleprompterDialogUiState) {
        if (someoneUsingTranslateView == null) {
            someoneUsingTranslateView = new SomeoneUsingTranslateNotificationView(this);
        }
        someoneUsingTranslateView.bind(teleprompterDialogUiState);
        return someoneUsingTranslateView;
    }

    /**
     * Runs when showCard's slide-in completes: it clears the animating flag and pushes the shown
     * state back to the controller through update.
     */
    private void restoreCardState() {
        isCardAnimating = false;
        cardController.update(cardUiState);
    }

    /**
     * State and view are recorded before the animation starts, so onCardChanged and onNewIntent
     * already see the card being shown.
     */
    private void showCard(@NonNull BaseCardUiState cardUiState, @NonNull View cardView) {
        FileLogger.debug(tag, "showCard : cardUiState=" + cardUiState);
        this.cardUiState = cardUiState;
        this.cardView = cardView;
        isCardAnimating = true;
        getSlideContainer().showWithCallback(cardView, createCardHost(), this::restoreCardState);
    }

    public static void gotoThisPage(Context context) {
        ActivityLauncher.launch(context, InMeetingCardActivity.class, null);
    }

    @Override
    protected void initData() {
        // The default InMeetingCardHandler is replaced here, and cardListener is attached before
        // the state is reset, so any callback caused by that reset reaches this activity.
        cardController = ConferenceMemory.getInstance().getTranslateModule();
        cardController.setCallback(cardListener);
        cardController.setUiState(null);
    }

    @Override
    protected void initViews() {
        // Turns the screen on when the card appears and keeps it on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected boolean shouldLockOrientation() {
        return false;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void onContainerDismissed() {
        FileLogger.debug(tag, "onSlideInOutContainerDismiss");
    }

    @Override
    protected boolean isClickBlankAreaHide() {
        return false;
    }

    /**
     * Does not call super, so the back key neither finishes the activity nor hides the card.
     */
    @Override
    public void onBackPressed() {
        FileLogger.debug(tag, "forbidden click back");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanToggle event) {
        FileLogger.debug(tag, "onEventMainThread EBConfDismiss");
        finishIfNotFinishing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickedOutEvent event) {
        FileLogger.debug(tag, "onEventMainThread EBKickedOut isJoinKick = " + event.joinKick);
        finishIfNotFinishing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FileLogger.debug(tag, "onNewIntent : isRunningAnim=" + isCardAnimating);
        // A new intent that arrives during a show or hide animation is ignored. Otherwise the
        // current state is pushed back to the controller, and that state is still null if no card
        // has been shown yet.
        if (!isCardAnimating) {
            cardController.update(cardUiState);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Unregisters the listener so the shared controller stops calling back into this released
        // activity.
        cardController.removeCallback(cardListener);
    }
}
