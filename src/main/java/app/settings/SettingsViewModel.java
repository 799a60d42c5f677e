/*
 * Exposes one flag as LiveData that starts as false; onInit sets it to the inverse of
 * ConferenceHome's ready state, so it is true only when that state is not ready. onStop does
 * nothing.
 */
package app.settings;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;

import guide.ConferenceHome;

/**
 * 登录设置
 */
public class SettingsViewModel extends LifecycleComponent {
    public MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>(false);

    public SettingsViewModel(Context context, ComponentHost host) {
        super(context, host);
    }

    @Override
    protected void onInit() {
        boolean ready = ConferenceHome.getInstance().isReady();
        enabledLiveData.setValue(!ready);
    }

    @Override
    protected void onStop() { }
}
