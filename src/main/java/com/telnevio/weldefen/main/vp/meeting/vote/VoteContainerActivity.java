/*
 * Hosts the vote flow's fragments in a single container and turns navigation events from
 * VoteSharedViewModel into fragment changes. start stores VoteInitParams in the launch bundle;
 * init reads them back, sets up FragmentNavigation and the view model, and initializes it.
 * handleAction carries out add, pop and exit requests, and back presses go to the current
 * BaseVoteFragment. EventBus events about rejoining, conference end and removal either show or
 * hide a loading message or close the activity.
 */
package com.telnevio.weldefen.main.vp.meeting.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jaeger.library.StatusBarUtil;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.FragmentNavigation;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteChannel;
import com.telnevio.weldefen.main.vp.meeting.vote.param.VoteInitParams;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;

import backpress.DialogHostListener;
import backpress.DialogHostCallback;

import app.util2.FileLogger;
import app.util2.KeyboardUtils2;
import app.util2.ActivityLauncher;

import org.greenrobot.eventbus.ThreadMode;

import app.event.BooleanToggle;
import app.event.KickedOutEvent;

public class VoteContainerActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {

    private FragmentNavigation navigation;

    private VoteSharedViewModel sharedViewModel;

    /**
     * Builds a NEXT_FRAGMENT navigation into fragment_container_view and calls the creator right
     * here, so each action produces a new fragment instance. An action without a creator, such as
     * one from popAction, is logged and ignored.
     */
    private void addFragment(@NonNull VoteNavigationAction<?> action) {
        VoteNavigationAction.FragmentCreator creator = action.getFragmentCreator();
        if (creator == null) {
            FileLogger.error(tag, "addFragment fragmentCreator is null");
            return;
        }

        FragmentNavigation.NavigationAction navigationAction = new FragmentNavigation.NavigationAction(
                FragmentNavigation.ActionType.NEXT_FRAGMENT, R.id.fragment_container_view, creator.create(),
                action.getAnimationDirection());
        navigation.navigate(navigationAction);
    }

    /**
     * Once finish has run, isFinishing is true. So if several closing events arrive, for example a
     * failed rejoin followed by a kick, finish is called only once.
     */
    private void finishIfNotFinishing() {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Returns null when there are no extras, or when the "VoteInitParams" entry is missing or of
     * another type. The key must match the one that start writes.
     */
    private VoteInitParams getInitParams() {
        VoteInitParams result = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("VoteInitParams");
            if (serializable instanceof VoteInitParams) {
                result = (VoteInitParams) serializable;
            }
        }

        return result;
    }

    public static void start(Context context, @NonNull VoteInitParams params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VoteInitParams", params);
        ActivityLauncher.start(context, VoteContainerActivity.class, bundle);
    }

    /**
     * The soft keyboard is hidden before every recognized action, including exit, and before the
     * type is checked.
     */
    private void handleAction(VoteNavigationAction action) {
        if (action == null) return;

        KeyboardUtils2.hideKeyboard(this);

        VoteNavigationAction.Type type = action.getType();
        if (type == VoteNavigationAction.Type.ADD_FRAGMENT) {
            addFragment(action);
        } else if (type == VoteNavigationAction.Type.POP_FRAGMENT) {
            popFragment(action.getAnimationDirection());
        } else if (type == VoteNavigationAction.Type.EXIT_VOTE_PROCESS) {
            finish();
        }
    }

    private void popFragment(@NonNull FragmentNavigation.AnimationDirection animationDirection) {
        FragmentNavigation.NavigationAction navigationAction = new FragmentNavigation.NavigationAction(
                FragmentNavigation.ActionType.PREVIOUS_FRAGMENT, animationDirection);
        // If navigate returns false for the previous-fragment request, the activity finishes.
        boolean result = navigation.navigate(navigationAction);
        if (!result) {
            finish();
        }
    }

    @Override
    protected void init() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        StatusBarUtil.setLightMode(this);

        navigation = new FragmentNavigation(getSupportFragmentManager());
        // The provider is keyed to this activity, so the same view model instance survives the
        // activity being recreated, as with any AndroidX ViewModel.
        sharedViewModel = new ViewModelProvider(this).get(VoteSharedViewModel.class);

        // 监听共享事件
        sharedViewModel.getNavigationEvents().observe(this, this::handleAction);

        // The observer is attached before initialize runs, so the activity is already listening
        // when the view model starts. If the params are missing, the method logs and returns,
        // leaving the view model uninitialized and no fragment added.
        VoteInitParams params = getInitParams();
        if (params == null) {
            FileLogger.error(tag, "params is null");
            return;
        }

        sharedViewModel.initialize(params);

        // 会议中投票，需要亮屏
        if (VoteChannel.isInMeeting(params.getChannel())) {
            // Only the in-meeting channel adds these flags; for other channels the window flags
            // stay as they are.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_vote_container;
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Back is not passed to the superclass. A BaseVoteFragment in the container handles it itself;
     * with any other fragment, or none, the shared view model is released instead.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = navigation.findFragment(R.id.fragment_container_view);
        if (fragment instanceof BaseVoteFragment) {
            ((BaseVoteFragment) fragment).onBackClicked();
        } else {
            sharedViewModel.release();
        }
    }

    // //////////////////////////////////////////////////////
    // EventBus
    // //////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRejoinMeeting event) {
        FileLogger.debug(tag, "onEventMainThread EBRejoinMeeting event=" + event);
        EBRejoinMeeting.State state = event.getState();
        if (state == EBRejoinMeeting.State.PROGRESS) {
            // Skipped while finishing, or when a loading message is already up, so repeated
            // PROGRESS events show the message once.
            if (!isFinishing() && !isLoadingShowing()) {
                showLoadingMessage(getString(R.string.weldefen_reconnecting));
            }
        } else if (state == EBRejoinMeeting.State.SUCCESS) {
            hideLoading();
        } else if (state == EBRejoinMeeting.State.FAILED) {
            // A failed rejoin hides the loading message and closes the vote flow, whereas success
            // only hides the message.
            hideLoading();
            finishIfNotFinishing();
        }
    }

    /**
     * 会议结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanToggle event) {
        FileLogger.debug(tag, "onEventMainThread EBConfDismiss");
        // Any BooleanToggle event closes the activity; the event's contents are never read.
        finishIfNotFinishing();
    }

    /**
     * 被移出会议
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickedOutEvent event) {
        FileLogger.debug(tag, "onEventMainThread EBKickedOut");
        finishIfNotFinishing();
    }
}
