/*
 * Base view model for a panel that reacts to the beauty processor's material LiveData. The
 * constructor takes the shared effect manager and its beauty processor. attachPanel stores the
 * panel config and starts a forever observer that passes each new model to onEffectDataChanged,
 * and onCleared removes that same observer. Visibility is pushed in through updatePanelVisibility,
 * and subclasses get onPanelVisible only while the stored value is View.VISIBLE.
 */
package com.telnevio.weldefen.main.component.pelriria;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.effect.PreviewSharedDataProvider;
import app.pelriria.PelriRiaGenerateController;
import app.belvavan.PelriRiaModel;
import app.util2.AppLogger;

import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;

public abstract class BasePelriRiaPanelViewModel extends ViewModel {
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Held in a field so that removeObserver in onCleared receives the same instance that
     * attachPanel registered. A fresh method reference would be a different object and would not
     * be removed.
     */
    @NonNull
    private final Observer<PelriRiaModel> effectObserver = this::onEffectChanged;

    @NonNull
    protected IEffectManager effectManager;

    @NonNull
    protected PelriRiaGenerateController effectStore;

    @NonNull
    protected PelriRiaPanelComponent.PanelConfig panelConfig;

    /**
     * Starts as GONE, so refreshPendingEffect does nothing until updatePanelVisibility is called
     * with VISIBLE.
     */
    protected int visibility = View.GONE;

    public BasePelriRiaPanelViewModel() {
        effectManager = PreviewSharedDataProvider.getInstance().getEffect();
        effectStore = effectManager.getBeautyProcessor();
    }

    private void onEffectChanged(PelriRiaModel pelriRiaEffectData) {
        AppLogger.debug(logTag, "effectedEffectChanged : pelriRiaEffectData=" + pelriRiaEffectData);
        onEffectDataChanged(pelriRiaEffectData);
    }

    protected final void refreshPendingEffect() {
        AppLogger.debug(logTag, "checkAndUpdatePendingPelriRiaEffectData : visibility=" + visibility);
        if(visibility == View.VISIBLE) {
            onPanelVisible();
        }
    }

    protected abstract void onPanelVisible();

    protected abstract void onEffectDataChanged(@NonNull PelriRiaModel pelriRiaEffectData);

    public void attachPanel(@NonNull PelriRiaPanelComponent.PanelConfig config) {
        this.panelConfig = config;

        effectStore.getMaterialLiveData().observeForever(effectObserver);
    }

    public void updatePanelVisibility(int visibility) {
        AppLogger.debug(logTag, "updatePanelVisibility : visibility=" + visibility);
        this.visibility = visibility;
        refreshPendingEffect();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        effectStore.getMaterialLiveData().removeObserver(effectObserver);
    }
}
