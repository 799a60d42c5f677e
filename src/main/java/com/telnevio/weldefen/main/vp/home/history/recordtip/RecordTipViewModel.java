/*
 * Decides when the record tip is shown: at most once, and only after a meeting-recorded signal
 * meets a resumed screen. onMeetingRecorded checks at once, while onResumed checks after a
 * one-second delay. A pending signal is cleared once both conditions hold. Each show is followed
 * three seconds later by a hide value on tipState.
 */
package com.telnevio.weldefen.main.vp.home.history.recordtip;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.core2.base.component.Releasable;

import app.util2.AppLogger;
import app.util2.MainHandlerUtils;

import app.config.NewFunctionConfig;

/**
 * Description: 录制提示ViewModel
 */
public class RecordTipViewModel extends ViewModel implements Releasable {
    private boolean isResumed = false;
    /**
     * Loaded by initialize through NewFunctionConfig; once true, no further show value is emitted.
     */
    private boolean hasShownTip = false;
    private boolean meetingRecorded = false;

    private MutableLiveData<OneShotValue<Boolean>> tipStateSource = new MutableLiveData<>();
    public LiveData<OneShotValue<Boolean>> tipState = tipStateSource;

    private void checkAndShowTip() {
        // Example: an event while paused leaves meetingRecorded true; a later resume posts a check
        // one second on that shows the tip if the screen is still resumed.
        if (isResumed && meetingRecorded) {
            // Cleared even when the tip was already shown, so an old signal cannot trigger a show
            // on a later resume.
            meetingRecorded = false;
            if (!hasShownTip) {
                hasShownTip = true;
                NewFunctionConfig.setRecordBubbleTipShown();

                tipStateSource.setValue(new OneShotValue<>(true));

                // The 3000 ms hide is posted to the main handler with no cancellation, so it fires
                // even if the screen pauses first.
                MainHandlerUtils.getMainHandler().postDelayed(this::hideTip, 1000 * 3);
            }
        }
        AppLogger.debug("RecordTipViewModel", "checkAndShowRecordTip isResumed=" + isResumed + ",updateMeetingRecorded=" + meetingRecorded + ",hasShownRecordBubbleTip="
                + hasShownTip);
    }

    private void hideTip() {
        tipStateSource.setValue(new OneShotValue<>(false));
    }

    public void onPaused() {
        isResumed = false;
        AppLogger.debug("RecordTipViewModel", "onPause isResumed false");
    }

    public void onResumed() {
        isResumed = true;
        AppLogger.debug("RecordTipViewModel", "onResume isResumed true");

        // After 1000 ms the check reads isResumed again, so a pause within that second prevents
        // the show.
        MainHandlerUtils.getMainHandler().postDelayed(this::checkAndShowTip, 1000);
    }

    public void onMeetingRecorded() {
        meetingRecorded = true;
        AppLogger.debug("RecordTipViewModel", "updateMeetingRecorded updateMeetingRecorded=true");
        checkAndShowTip();
    }

    public void initialize() {
        hasShownTip = NewFunctionConfig.isRecordBubbleTipShown();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }

    @Override
    public void release() {
    }
}
