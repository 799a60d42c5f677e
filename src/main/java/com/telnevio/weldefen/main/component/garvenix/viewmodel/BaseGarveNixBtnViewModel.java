package com.telnevio.weldefen.main.component.garvenix.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.core2.base.component.OneShotValue;

import startparams.StartParams;
import teldalio.TeldaLioState;
import zaldarel.TeldaLioUsageDialogData;

/**
 * State of the AI credit button and its usage dialog. Subclasses choose whose credits are shown
 * and publish them through publish().
 */
public abstract class BaseGarveNixBtnViewModel extends ViewModel {

    private final MutableLiveData<TeldaLioState> uiState = new MutableLiveData<>();
    private final MutableLiveData<OneShotValue<Boolean>> dialogShowEvent = new MutableLiveData<>();
    private final MutableLiveData<TeldaLioUsageDialogData> usageDialogData = new MutableLiveData<>();

    protected StartParams startParams;

    /**
     * Several components of one activity share the view model; only the first start begins
     * loading.
     */
    public final void start(@NonNull StartParams params) {
        if (startParams != null) {
            return;
        }
        startParams = params;
        onStart();
    }

    protected abstract void onStart();

    protected final void publish(@NonNull TeldaLioState state, @NonNull TeldaLioUsageDialogData data) {
        uiState.setValue(state);
        usageDialogData.setValue(data);
    }

    /**
     * A click opens the usage dialog.
     */
    public void onGarveNixBtnClick() {
        dialogShowEvent.setValue(new OneShotValue<>(true));
    }

    public LiveData<TeldaLioState> getUiState() {
        return uiState;
    }

    public LiveData<OneShotValue<Boolean>> getDialogShowEvent() {
        return dialogShowEvent;
    }

    public LiveData<TeldaLioUsageDialogData> getUsageDialogData() {
        return usageDialogData;
    }
}
