/*
 * More-menu entry for starting or stopping AI translation. onInit initializes the conference
 * translate module, starts the translate-menu view model, and subscribes to its menu data. It also
 * subscribes to four translate-provider streams: a confirm-stop dialog, a host-unable tip dialog,
 * a loading state and a language-select request. Each one-shot event is consumed and then shows or
 * hides its dialog, or the bottom language-select panel, in the slide container. A tap hides the
 * slide container and hands the click, with the activity, to the view model.
 */
package com.ellevik.teameet.component;

import androidx.annotation.NonNull;

import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;
import app.conference.ConferenceMemory;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.popup.PopupLayouts;
import com.ellevik.teameet.component.languageselect.LanguageSelectData;
import com.ellevik.teameet.component.languageselect.SourceTargetLanguageSelectView;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import translate.TranslateDialogHandler;
import translate.TranslateDialogHandlerImpl;

public class StartStopTranslateMenuComponent extends BaseMoreMenuComponent {
    /**
     * Shows and hides the two dialogs by string tag, so each hideDialog call must use the same tag
     * as its showDialog.
     */
    @NonNull
    private final TranslateDialogHandler translator = new TranslateDialogHandlerImpl();

    /**
     * Created lazily by getLanguageSelectView and reused afterwards; it stays null until the first
     * show request.
     */
    private SourceTargetLanguageSelectView languageSelectView;

    public StartStopTranslateMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
    }

    private void onLanguageSelectResult(OneShotValue livedata) {
        // A null result from consume is ignored, so the panel is left as it is in that case.
        LanguageSelectData result = (LanguageSelectData) livedata.consume();

        if (result != null) {
            if (result.isShow()) {
                showLanguageSelectView(result);
            } else {
                hideLanguageSelectView();
            }
        }
    }

    private void showLanguageSelectView(@NonNull LanguageSelectData data) {
        SourceTargetLanguageSelectView view = getLanguageSelectView();

        view.bind(data);
        // The same view instance is rebound with the new data each time and shown at the bottom
        // with default popup params.
        getModel().getSlideContainer().show(view, PopupLayouts.createDefaultBottomParams(context));
    }

    private void onTranslateStatus(@NonNull LabeledFlag labeledFlag) {
        // A true flag shows the flag's label as a message; a false flag calls the model's close
        // instead.
        if (labeledFlag.getFlag()) {
            getModel().showMessage(labeledFlag.getLabel());
        } else {
            getModel().close();
        }
    }


    private SourceTargetLanguageSelectView getLanguageSelectView() {
        if (languageSelectView == null) {
            languageSelectView = new SourceTargetLanguageSelectView(context);
            // Closing from inside the panel goes through hideLanguageSelectView.
            languageSelectView.setCallback(this::hideLanguageSelectView);
        }

        return languageSelectView;
    }

    private void hideLanguageSelectView() {
        // indexOf gives the panel's position in the slide container; a negative value, as when it
        // was never shown or is already hidden, leaves the container untouched.
        int top = getModel().getSlideContainer().indexOf(languageSelectView);
        if (top >= 0) {
            getModel().getSlideContainer().hideChildAt(top);
        }
    }

    private void updateMenuItem(StartStopTranslateMenuData data) {
        menuView.setMoreMenuIconBackgroundResource(data.getIconResId());
        menuView.setMoreMenuTextResId(data.getTextResId());
    }

    private void onConfirmStopDialog(OneShotValue livedata) {
        TextDialogData data = (TextDialogData) livedata.consume();

        if (data != null) {
            if (data.isShow()) {
                translator.showDialog("ConfirmToStopTranslateDialog", getModel().getActivity2(), data);
            } else {
                translator.hideDialog("ConfirmToStopTranslateDialog");
            }
        }
    }

    private void onHostUnableDialog(OneShotValue livedata) {
        TextDialogData data = (TextDialogData) livedata.consume();

        if (data != null) {
            if (data.isShow()) {
                translator.showDialog("HostUnableStartAITranslateDialog", getModel().getActivity2(), data);
            } else {
                translator.hideDialog("HostUnableStartAITranslateDialog");
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The translate module is initialized before the view model starts and before any observer
        // is registered.
        ConferenceMemory.getInstance().getTranslateModule().initialize();
        getModel().getViewModels().getTranslateMenuViewModel().start();
        getModel().getViewModels().getTranslateMenuViewModel().menuData.observe(this, this::updateMenuItem);
        getModel().getStates().getTranslateProvider().getDialogEvent().observe(this, this::onConfirmStopDialog);
        getModel().getStates().getTranslateProvider().getTipEvent().observe(this, this::onHostUnableDialog);
        getModel().getStates().getTranslateProvider().getLoadingState().observe(this, this::onTranslateStatus);
        getModel().getStates().getTranslateProvider().getLanguageSelectEvent().observe(this, this::onLanguageSelectResult);
    }

    @Override
    protected void performAction() {
        getModel().getSlideContainer().hide();
        getModel().getViewModels().getTranslateMenuViewModel().onAiTranslateMenuClick(getModel().getActivity2());
    }
}
