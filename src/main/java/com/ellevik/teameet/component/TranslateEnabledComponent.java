/*
 * Shows a tappable translation entry in the meeting view and drives its bottom settings panel. The
 * entry is inflated from a ViewStub the first time the provider reports translation enabled, then
 * shown or hidden on each change. Its alpha follows the full-screen handler, and its text shows
 * the target language's description. The view model's showDialog flag opens or closes a lazily
 * built settings panel in the slide container, and setting updates are pushed into that panel.
 * Loading-state and subtitle-state flags either show a message or close through the model.
 */
package com.ellevik.teameet.component;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsManager;
import app.callback2.LabeledFlag;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.popup.PopupLayouts;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.setting.InMeetSettingsAS;
import com.telnevio.weldefen.main.utils.CommonUtil;
import conference.media.FullScreenHandler;
import language.SubtitleLanguageManager;

public class TranslateEnabledComponent extends BaseConferenceHomeComponent {
    private ViewStub viewStub;
    @NonNull
    private final FullScreenHandler fullScreenHandler;
    /**
     * The stub's context, used to build the settings panel and its popup layout params.
     */
    private Context context;

    private View translateEntryView;

    private TextView translateLanguageText;
    private TranslateSettingDialogView settingDialogView;

    public TranslateEnabledComponent(@NonNull ModelHolder<MeetingView> modelHolder, ViewStub viewStub, @NonNull FullScreenHandler fullScreenHandler) {
        super(modelHolder);
        this.viewStub = viewStub;
        this.fullScreenHandler = fullScreenHandler;
        this.context = viewStub.getContext();

        this.viewStub.setLayoutResource(R.layout.tmt_component_translate_enabled);
    }

    /**
     * The emitted value is not used; the text is reread from the provider's current target
     * language.
     */
    private void onTranslateLanguageChanged(String language) {
        updateLanguageText();
    }

    private void onSettingDialogToggled(Boolean showSettingDialog) {
        if (showSettingDialog) {
            showSettingDialog();
        } else {
            hideSettingDialog();
        }
    }

    private void onTranslateSettingChanged(TranslateSettingData data) {
        // Setting data builds the panel if needed, so the panel can be filled before it is ever
        // shown.
        getSettingDialog().setData(data);
    }

    private void showSettingDialog() {
        FileLogger.debug(simpleName, "showTranslateSettingDialog");

        TranslateSettingDialogView settingDialog = getSettingDialog();
        settingDialog.show();
        getModel().getSlideContainer().show(settingDialog, PopupLayouts.createDefaultBottomParams(context));
    }

    private void applyEntryAlpha(float alpha) {
        if (translateEntryView != null) {
            // Alpha 0 makes the entry unclickable as well as invisible; any non-zero alpha, for
            // example 0.5, keeps it clickable.
            translateEntryView.setClickable(alpha != 0F);
            translateEntryView.setAlpha(alpha);
        }
    }

    private void updateLanguageText() {
        // Does nothing until the entry is inflated; onVisibilityChanged calls it again after
        // inflating.
        if (translateLanguageText != null) {
            String translateLanguage = getModel().getStates().getTranslateProvider().getTargetLanguage().getValue();
            // The target code is turned into a description for the current app language before
            // display.
            String languageDesc = SubtitleLanguageManager.getInstance().getLanguageDesc(CommonUtil.getAppLanguage(), translateLanguage);
            translateLanguageText.setText(languageDesc);
        }
    }

    private void onTranslateStatus(@NonNull LabeledFlag labeledFlag) {
        if (labeledFlag.getFlag()) {
            getModel().showMessage("");
        } else {
            getModel().close();
        }
    }

    private TranslateSettingDialogView getSettingDialog() {
        if (settingDialogView == null) {
            settingDialogView = new TranslateSettingDialogView(context);
            // Closing from inside the panel goes through hideSettingDialog.
            settingDialogView.setCallback(this::hideSettingDialog);
        }

        return settingDialogView;
    }

    private void hideSettingDialog() {
        FileLogger.debug(simpleName, "hideTranslateSettingDialog");

        // A negative index, meaning the panel is not in the slide container, leaves the container
        // untouched.
        int top = getModel().getSlideContainer().indexOf(settingDialogView);
        if (top >= 0) {
            getModel().getSlideContainer().hideChildAt(top);
        }
    }

    private void ensureViewInflated() {
        if (translateEntryView == null) {
            // Inflated once; right after, the current full-screen alpha is applied, covering
            // values emitted while the stub was still uninflated.
            translateEntryView = viewStub.inflate();
            translateEntryView.setOnClickListener(this::onEntryClicked);

            // 在这里加入alpha值
            applyEntryAlpha(fullScreenHandler.alphaLive.getValue().floatValue());

            translateLanguageText = translateEntryView.findViewById(R.id.translateLanguageTv);
        }
    }

    private void onEntryClicked(View view) {
        // The fast-click check returns before either the view model call or the analytics event.
        if (ClickUtils.isGlobalFastClick()) return;

        getModel().getViewModels().getTranslateEnabledViewModel().onTranslateSettingClick();
        AnalyticsManager.getService(InMeetSettingsAS.class).logSimpleEvent("InMeeting_Click_Translating");
    }

    private void onVisibilityChanged(Boolean visible) {
        if (visible) {
            ensureViewInflated();
        }

        if (translateEntryView != null) {
            // A false value before any inflation creates no view, and updateLanguageText then does
            // nothing either.
            translateEntryView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        updateLanguageText();
    }

    @Override
    protected void onInit() {
        super.onInit();

        // This observer is tied to this component's lifecycle. Values that arrive before the
        // entry is inflated are ignored.
        fullScreenHandler.alphaLive.observe(this, alpha -> applyEntryAlpha(alpha));
        getModel().getViewModels().getTranslateEnabledViewModel().start();
        getModel().getStates().getTranslateProvider().getTranslateEnabled().observe(this, this::onVisibilityChanged);
        getModel().getStates().getTranslateProvider().getTargetLanguage().observe(this, this::onTranslateLanguageChanged);
        getModel().getViewModels().getTranslateEnabledViewModel().showDialog.observe(this, this::onSettingDialogToggled);
        getModel().getViewModels().getTranslateEnabledViewModel().setting.observe(this, this::onTranslateSettingChanged);
        // Subtitle state and translate loading state share onTranslateStatus, so a flag from
        // either source can trigger a message or a close.
        getModel().getStates().getSubtitleSettings().getSubtitleState().observe(this, this::onTranslateStatus);
        getModel().getStates().getTranslateProvider().getLoadingState().observe(this, this::onTranslateStatus);
    }
}
