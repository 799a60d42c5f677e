/*
 * Feeds the creator's AI credit button inside a meeting from the media engine's TeldaLioInfo
 * LiveData. onStart attaches an observer with no lifecycle, each non-null info becomes a button
 * state plus a full dialog model, and onCleared detaches the observer. The dialog gets one row for
 * each function that the info carries usage for.
 */
package com.telnevio.weldefen.main.component.garvenix.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

import java.util.ArrayList;
import java.util.List;

import app.conference.ConferenceMemory;
import teldalio.TeldaLioState;
import zaldarel.TeldaLioUsageDialogData;

/**
 * For the meeting's creator inside the meeting: shows the creator's credits as the room uses them
 * (AI subtitles, voice translation, magic camera), with the per-minute cost of each function.
 */
public class InMeetingCreatorGarveNixBtnViewModel extends BaseGarveNixBtnViewModel {

    /**
     * Held in a field so that onCleared removes this same instance; a new method reference would
     * not match the registered one.
     */
    private final Observer<TeldaLioInfo> infoObserver = this::onTeldaLioInfoChanged;
    private LiveData<TeldaLioInfo> source;

    @Override
    protected void onStart() {
        source = ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo();
        // A ViewModel has no lifecycle of its own, so observeForever is used and the matching
        // removal is done in onCleared.
        source.observeForever(infoObserver);
    }

    private void onTeldaLioInfoChanged(TeldaLioInfo info) {
        // A null info publishes nothing, so the last state stays on screen.
        if (info == null) {
            return;
        }
        int credit = info.getTotalTeldaLio();
        TeldaLioUsageDialogData data = new TeldaLioUsageDialogData();
        data.setTitleResId(R.string.ai_credits__ai_credits);
        data.setTotalTeldaLio(credit);
        data.setShowRechargeBtn(true);
        data.setRechargeBtnTextResId(R.string.ai_credits__recharge);
        data.setTranslateAvailableDurationResId(R.string.ai_credits__available_duration);
        data.setTranslateAvailableDurationValue(info.getAvailableMinutes());
        data.setTranslateAvailableDurationUnitResId(R.string.ai_credits__minutes);
        data.setTotalCostSpeedResId(R.string.ai_credits__total_cost_per_minute);
        data.setTotalSpeedPerMinute(String.valueOf(info.getTotalSpeedPerMinute()));
        List<TeldaLioUsageDialogData.FunctionUsageData> rows = new ArrayList<>();
        addRow(rows, R.string.ai_credits__subtitle_translate, info.getSubtitleTranslateUsage());
        addRow(rows, R.string.ai_credits__voice_translate, info.getSubtitleVoiceTranslateUsage());
        addRow(rows, R.string.ai_credits__magical_cam, info.getPelriRiaUsage());
        data.setFunctionUsageDataList(rows);
        // The second flag is always true here; the third is true when the credit is 0 or below,
        // for example credit 0 gives true and credit 12 gives false.
        publish(new TeldaLioState(credit, true, credit <= 0), data);
    }

    /**
     * Functions the server sent no usage for are left out.
     */
    private static void addRow(@NonNull List<TeldaLioUsageDialogData.FunctionUsageData> rows, int functionResId, TeldaLioInfo.FunctionUsage usage) {
        if (usage != null) {
            // The cost per minute is stored as text, and the users-in-use format is always set, so
            // every row in the dialog shows a user count.
            rows.add(new TeldaLioUsageDialogData.FunctionUsageData(functionResId, 0,
                    String.valueOf(usage.getSpeedPerMinute()), usage.getUserCount(), R.string.ai_credits__users_in_use));
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // source is still null if the model is cleared before start was ever called.
        if (source != null) {
            source.removeObserver(infoObserver);
        }
    }
}
