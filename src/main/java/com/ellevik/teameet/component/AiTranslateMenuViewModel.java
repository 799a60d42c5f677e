/*
 * Builds the start/stop AI translation menu entry from the translate provider's availability and
 * enabled flags, and publishes it as LiveData for the UI. onInit subscribes to both flags, and
 * onStop removes those same observer instances. A change to either flag re-runs updateMenu, which
 * rebuilds the icon/text pair and posts it only when it differs from the current value. A click
 * asks the provider to switch AI translation.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.R;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import translate.TranslateProvider;
import app.util2.FileLogger;

public class AiTranslateMenuViewModel extends LifecycleComponent {
    private final MutableLiveData<StartStopTranslateMenuData> menuDataMutable = new MutableLiveData<>();
    public LiveData<StartStopTranslateMenuData> menuData = menuDataMutable;
    /**
     * The observers are held in fields so that onStop passes removeObserver the same instances
     * that onInit registered. A new method reference there would be a different object and would
     * not be removed.
     */
    private final Observer<Boolean> translateAvailableObserver = this::onTranslateAvailableChanged;
    private final Observer<Boolean> translateEnabledObserver = this::onTranslateActiveChanged;


    public AiTranslateMenuViewModel(Context context, ComponentHost host) {
        super(context, host);
    }


    private void updateMenu() {
        StartStopTranslateMenuData data;

        // There are three outcomes. Available and enabled gives the enabled icon with the stop
        // text. Available but not enabled gives the disabled icon with the start text. Not
        // available, including a null value since Boolean.TRUE.equals treats null as false, gives
        // the unavailable icon, still with the start text.
        if (Boolean.TRUE.equals(owner.getSubtitleModule().getTranslateProvider().getTranslateAvailable().getValue())) {
            if (Boolean.TRUE.equals(owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue())) {
                // 结束AI 传译
                data = new StartStopTranslateMenuData(
                        R.drawable.tmt_ic_menu_translate_enabled,
                        R.string.in_meeting__stop_ai_translation
                );
            } else {
                // 开始AI 传译
                data = new StartStopTranslateMenuData(
                        R.drawable.tmt_ic_menu_translate_disabled,
                        R.string.in_meeting__start_ai_translation
                );
            }
        } else {
            // AI 传译不可用
            data = new StartStopTranslateMenuData(
                    R.drawable.tmt_ic_menu_translate_unavailable,
                    R.string.in_meeting__start_ai_translation
            );
        }

        // This relies on StartStopTranslateMenuData.equals comparing both resource ids, so
        // repeated notifications that give the same pair do not re-emit to observers.
        if (menuDataMutable.getValue() == null || !menuDataMutable.getValue().equals(data)) {
            menuDataMutable.setValue(data);
        }
    }


    //ai 翻译可用性
    private void onTranslateAvailableChanged(Boolean aBoolean) {
        // The passed value is ignored; updateMenu reads both flags again, so the menu reflects
        // their combined state whichever one changed.
        updateMenu();
    }

    //ai 翻译激活状态
    private void onTranslateActiveChanged(Boolean aBoolean) {
        updateMenu();
    }

    @Override
    protected void onInit() {
        // observeForever delivers the current value at once if one is set, so the menu is computed
        // here without a separate call. The subscription is not tied to a lifecycle owner and
        // lasts until onStop.
        owner.getSubtitleModule().getTranslateProvider().getTranslateAvailable().observeForever(translateAvailableObserver);
        owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().observeForever(translateEnabledObserver);
    }

    @Override
    protected void onStop() {
        owner.getSubtitleModule().getTranslateProvider().getTranslateAvailable().removeObserver(translateAvailableObserver);
        owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().removeObserver(translateEnabledObserver);
    }


    public void onAiTranslateMenuClick(Context context) {
        FileLogger.debug(tag, "click switch ai translate menu");
        // The toggle is delegated to the provider with the label "more" and true. Any resulting
        // change to the enabled flag reaches updateMenu through the observer rather than being
        // applied here.
        owner.getSubtitleModule().getTranslateProvider().switchAiTranslate(new TranslateProvider.SwitchAiTranslateParams("more", true));
    }
}
