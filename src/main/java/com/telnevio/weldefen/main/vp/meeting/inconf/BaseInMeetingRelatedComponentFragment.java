/*
 * Base component fragment for screens tied to an ongoing meeting, reacting to EventBus meeting
 * events on the main thread. Rejoin progress shows a reconnecting loader and rejoin success hides
 * it. Rejoin failure, a BooleanToggle event and a KickedOutEvent each close the host activity
 * through one guarded helper.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf;

import android.app.Activity;

import app.event.BooleanToggle;
import app.event.KickedOutEvent;
import app.util2.FileLogger;

import com.telnevio.core2.base.component.BaseComponentFragment;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.eventbus.EBRejoinMeeting;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 会议跳转相关的BaseComponentFragment
 */
public abstract class BaseInMeetingRelatedComponentFragment extends BaseComponentFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRejoinMeeting event) {
        FileLogger.debug(logTag, "onEventMainThread EBRejoinMeeting event=" + event);
        if (event.getState() == EBRejoinMeeting.State.PROGRESS) {
            // The loader is shown only while the activity is alive and no loader is already
            // visible, so repeated PROGRESS events do not stack dialogs.
            if (getActivity() != null && !getActivity().isFinishing() && !isLoadingVisible()) {
                showLoading(getString(R.string.weldefen_reconnecting));
            }
        } else if (event.getState() == EBRejoinMeeting.State.SUCCESS) {
            hideLoading();
        } else if (event.getState() == EBRejoinMeeting.State.FAILED) {
            // On FAILED the loader is hidden first and the meeting screen is then closed.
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
     * The null and isFinishing checks let several of these events arrive in a row, or after the
     * fragment has detached, without calling finish twice or on no activity.
     */
    private void finishActivityIfNeeded() {
        Activity activityNow = getActivity();
        if (activityNow != null && !activityNow.isFinishing()) {
            getActivity().finish();
        }
    }
}
