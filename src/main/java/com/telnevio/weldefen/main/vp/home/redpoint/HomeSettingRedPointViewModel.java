/*
 * Works out whether the settings badge shows, from the update manager's update info and its
 * red-point-cleared flag, and publishes the result as LiveData.
 */
package com.telnevio.weldefen.main.vp.home.redpoint;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnevio.weldefen.main.data.domain.UpdateInfo;

import update.UpdateManager;

public class HomeSettingRedPointViewModel extends ViewModel {

    private final MutableLiveData<Integer> mutableVisibility = new MutableLiveData<>();
    public LiveData<Integer> visibility = mutableVisibility;

    /**
     * Reads both values at call time. A missing update info counts as no new version, and a null
     * flag counts as not cleared. Example: info null and flag TRUE gives GONE; flag null gives 0,
     * which is View.VISIBLE.
     */
    public void updateVisibility() {
        final UpdateInfo updateInfo = UpdateManager.getInstance().updateInfo.getValue();
        final boolean hasNewVersion = updateInfo != null && updateInfo.getIsNeedUpdate() == 1; // 是否有新版本
        final boolean redPointCleared = Boolean.TRUE.equals(UpdateManager.getInstance().redPointCleared.getValue());

        int show = 0;
        // Hidden only when there is no new version and the flag is set
        if (!hasNewVersion && redPointCleared) {
            show = View.GONE;
        }

        // Publishes only on a real change, so observers skip redundant updates. The very first
        // call always sets a value.
        if (mutableVisibility.getValue() == null || mutableVisibility.getValue() != show) {
            mutableVisibility.setValue(show);
        }
    }
}
