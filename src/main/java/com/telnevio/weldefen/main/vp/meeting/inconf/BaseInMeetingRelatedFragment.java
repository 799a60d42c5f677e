/*
 * Does the same meeting-event handling as the component variant, but for fragments built on the
 * core BaseFragment. Rejoin PROGRESS shows a reconnecting loader and SUCCESS hides it. FAILED, a
 * BooleanToggle event and a KickedOutEvent each finish the host activity through a guarded helper,
 * and every handler runs on the main thread.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf;

import android.app.Activity;

import app.event.BooleanToggle;
import app.event.KickedOutEvent;
import app.util2.FileLogger;

import com.telnevio.core.base.BaseFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 会议跳转相关的BaseFragment
 */
public abstract class BaseInMeetingRelatedFragment extends com.telnevio.core.base.BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRejoinMeeting event) {
        FileLogger.debug(logTag, "onEventMainThread EBRejoinMeeting event=" + event);
        if (event.getState() == EBRejoinMeeting.State.PROGRESS) {
            // The alive-activity and no-visible-loader checks keep repeated progress events from
            // opening a second reconnecting dialog.
            if (getActivity() != null && !getActivity().isFinishing() && !isLoadingVisible()) {
                showLoading(getString(R.string.weldefen_reconnecting));
            }
        } else if (event.getState() == EBRejoinMeeting.State.SUCCESS) {
            hideLoading();
        } else if (event.getState() == EBRejoinMeeting.State.FAILED) {
            // On failure the loader is hidden before the activity is closed.
            hideLoading();
            finishActivityIfNeeded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanToggle event) {
        FileLogger.debug(logTag, "onEventMainThread EBConfDismiss");
        finishActivityIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KickedOutEvent event) {
        FileLogger.debug(logTag, "onEventMainThread EBKickedOut");
        finishActivityIfNeeded();
    }

    /**
     * Finish is skipped when there is no activity or it is already finishing, so back-to-back
     * dismissal events are harmless.
     */
    private void finishActivityIfNeeded() {
        Activity activityNow = getActivity();
        if (activityNow != null && !activityNow.isFinishing()) {
            getActivity().finish();
        }
    }
}
