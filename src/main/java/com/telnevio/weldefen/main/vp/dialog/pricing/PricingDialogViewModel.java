/*
 * Keeps the pricing component params in LiveData, which survives configuration changes, so the
 * activity's observer gets them on launch and again whenever it asks for a re-emit after rotation.
 */
package com.telnevio.weldefen.main.vp.dialog.pricing;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import app.util2.FileLogger;

public class PricingDialogViewModel extends ViewModel {
    /**
     * 数据源。
     */
    private final MutableLiveData<PricingComponent.Params> paramsData = new MutableLiveData<>();
    /**
     * Read-only view of paramsData for observers; only this class sets values.
     */
    public LiveData<PricingComponent.Params> params = paramsData;

    public void onOrientationChanged() {
        FileLogger.debug("PricingDialogViewModel", "dealOrientationChanged");
        // Setting the same object again notifies observers once more; if nothing has been set yet,
        // nothing is emitted.
        PricingComponent.Params params = paramsData.getValue();
        if (null == params) {
            FileLogger.warn("PricingDialogViewModel", "dealOrientationChanged : params is null");
            return;
        }
        paramsData.setValue(params);
    }

    public void setParams(@NonNull PricingDialogActivity.Params params) {
        FileLogger.debug("PricingDialogViewModel", "init : params=" + params);
        paramsData.setValue(params.getParams());
    }
}
