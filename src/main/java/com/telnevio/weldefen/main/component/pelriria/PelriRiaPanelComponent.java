/*
 * Camera panel that hosts three lazily built sub-panels, a group list and the start and stop
 * generate buttons, driven by an activity-scoped PelriRiaPanelViewModel. The constructor points
 * the stub at the panel layout and starts a keyboard-height popup. After inflation, onBindView
 * wires the buttons and registers the sub-panels, and onInflated subscribes to the view model, the
 * beauty processor and the TalsaLin view model. Those updates redraw the groups, pick the visible
 * sub-panel, show or hide the out-of-points dialog and rebuild the start button from two sources.
 * Keyboard height changes go to every sub-panel, and detach hides the dialog and releases the
 * popup.
 */
package com.telnevio.weldefen.main.component.pelriria;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.TextDialogData;
import app.effect.PreviewSharedDataProvider;
import app.util2.AppLogger;
import app.util2.ClickUtils;
import app.util2.ExceptionUtils;
import app.util2.KeyboardHeightPopup;

import com.telnevio.core.view.CustomDraggableBottomSheetBehaviour;
import com.telnevio.core.view.recyclerview.itemdecoration.EqualSpacingItemDecoration;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import uistate.StopButtonState;
import com.telnevio.weldefen.main.component.pelriria.group.PelriRiaGroupAdapter;
import state.GenerateViewState;
import app.panel.PelriRiaPanelState;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.BaseMagicSubTabPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.becomecelebrity.BecomeCelebrityPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.TalsaLinPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.TalsaLinPanelViewModel;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.alnotix.AlnotixPanelComponent;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;
import com.telnevio.weldefen.main.widget.ScrollEnabledLayoutManager;

import dialog.CommonAlertDialog;

import scaledata.ShowHideFavoritePublishBtn;

import java.util.ArrayList;
import java.util.List;

public class PelriRiaPanelComponent extends BaseMagicSubTabPanelComponent {

    /**
     * Carries the bottom-sheet behaviour and the expandable and draggable flags given at
     * construction, and exposes them through getters only.
     */
    public static final class PanelConfig {
        @NonNull private final CustomDraggableBottomSheetBehaviour behaviour;
        private final boolean expandable;
        private boolean draggable;

        public PanelConfig(boolean expandable, boolean draggable, @NonNull CustomDraggableBottomSheetBehaviour behaviour) {
            this.expandable = expandable;
            this.draggable = draggable;
            this.behaviour = behaviour;
        }

        @NonNull
        public CustomDraggableBottomSheetBehaviour getBehaviour() {
            return behaviour;
        }

        public boolean isExpandable() {
            return expandable;
        }

        public boolean isDraggable() {
            return draggable;
        }
    }

    private KeyboardHeightPopup pelriRiaController;
    private RecyclerView groupRecyclerView;
    private LinearLayout bottomBtnContainer;
    private View stopGenerateBtn;
    private PelriRiaGenerateView generateView;

    private BecomeCelebrityPanelComponent celebrityPanel;
    private AlnotixPanelComponent alnotixPanel;
    private TalsaLinPanelComponent talsaLinPanel;
    private TalsaLinPanelViewModel talsaLinViewModel;

    private PelriRiaPanelViewModel panelViewModel;
    private @NonNull final IEffectManager effectManager;

    private PelriRiaGroupAdapter groupAdapter;

    private List<BaseMagicSubTabPanelComponent> subPanels;

    private CommonAlertDialog outOfPointDialog = null;

    public PelriRiaPanelComponent(@NonNull AppCompatActivity activity, @NonNull ViewStub stub, @NonNull PanelConfig panelConfig) {
        super(activity, stub, panelConfig);

        viewStub.setLayoutResource(R.layout.tmt_component_magic_cam_panel);

        effectManager = PreviewSharedDataProvider.getInstance().getEffect();

        initController();
    }

    /**
     * Each ensure method creates its object on the first call and returns the cached one after
     * that, so the sub-panels registered in onBindView and the ones listed by ensureSubPanels are
     * the same instances. The stub lookups use contentView, so these methods must run only after
     * inflation.
     */
    private BecomeCelebrityPanelComponent ensureCelebrityPanel() {
        if(celebrityPanel == null) {
            ViewStub stub = contentView.findViewById(R.id.becomeCelebrityViewStub);
            celebrityPanel = new BecomeCelebrityPanelComponent(activity, stub, panelListener);
        }

        return celebrityPanel;
    }

    private AlnotixPanelComponent ensureAlnotixPanel() {
        if(alnotixPanel == null) {
            ViewStub stub = contentView.findViewById(R.id.alnotixViewStub);
            alnotixPanel = new AlnotixPanelComponent(activity, stub, panelListener);
        }

        return alnotixPanel;
    }

    private TalsaLinPanelComponent ensureTalsaLinPanel() {
        if(talsaLinPanel == null) {
            ViewStub stub = contentView.findViewById(R.id.talsaLinStub);
            talsaLinPanel = new TalsaLinPanelComponent(activity, stub, bottomBtnContainer, panelListener);
        }

        return talsaLinPanel;
    }

    private TalsaLinPanelViewModel ensureTalsaLinViewModel() {
        if(talsaLinViewModel == null) {
            // Scoped to the activity, so every caller that uses ViewModelProvider(activity) gets
            // this same instance.
            talsaLinViewModel = new ViewModelProvider(activity).get(TalsaLinPanelViewModel.class);
        }

        return talsaLinViewModel;
    }

    private PelriRiaGroupAdapter ensureGroupAdapter() {
        if(groupAdapter == null) {
            groupAdapter = new PelriRiaGroupAdapter(activity);
            // The adapter is attached once, when it is created. groupRecyclerView must already be
            // set by initGroupRecyclerView.
            groupRecyclerView.setAdapter(groupAdapter);
        }

        return groupAdapter;
    }

    @NonNull
    private List<BaseMagicSubTabPanelComponent> ensureSubPanels() {
        // The list order is celebrity, alnotix, free creative. That order is the index space
        // for PelriRiaPanelState's selectedIndex and for onKeyboardHeightChanged.
        if(subPanels == null) {
            subPanels = new ArrayList<>();
            subPanels.add(ensureCelebrityPanel());
            subPanels.add(ensureAlnotixPanel());
            subPanels.add(ensureTalsaLinPanel());
        }

        return subPanels;
    }

    private void initGroupRecyclerView(@NonNull View view) {
        groupRecyclerView = view.findViewById(R.id.pelriRiaGroupRecyclerView);

        ScrollEnabledLayoutManager layoutManager = new ScrollEnabledLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // Turns scrolling off on the custom layout manager, so the horizontal group row does not
        // scroll.
        layoutManager.setScrollEnabled(false);

        groupRecyclerView.setLayoutManager(layoutManager);

        groupRecyclerView.addItemDecoration(new EqualSpacingItemDecoration());
    }

    /**
     * Kept in a field so that rebindController removes exactly the listener that initController
     * added.
     */
    KeyboardHeightPopup.KeyboardHeightListener controllerCallback = this::onKeyboardHeightChanged;

    @Override
    public void detach(LifecycleOwner owner) {
        super.detach(owner);

        hideOutOfPointDialog();
        rebindController();
    }

    private void onWindowReady() {
        pelriRiaController.show();
    }

    private void updateGroups(List groups) {
        ensureGroupAdapter().setItems(groups);
    }

    private void updateSubTabs(PelriRiaPanelState panelState) {
        int count = panelState.getCount();
        int selectedIndex = panelState.getSelectedIndex();

        // Only the sub-panel whose index equals selectedIndex is shown, and the rest are hidden.
        // For example, count 3 and selectedIndex 2 leave only the TalsaLin panel visible. count is
        // expected to be no more than the three entries of ensureSubPanels.
        for(int i = 0; i < count; i++) {
            boolean visible = i == selectedIndex;
            ensureSubPanels().get(i).setVisible(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void handleDialogState(OneShotValue<TextDialogData> dialog) {
        // Acts only when consume() yields data. A null result leaves the dialog as it is, and the
        // isShow flag chooses between showing and hiding.
        TextDialogData consumed = dialog.consume();
        if(consumed != null) {
            if(consumed.isShow())
                showOutOfPointDialog(consumed);
            else
                hideOutOfPointDialog();
        }
    }

    private void updateStopButton(StopButtonState state) {
        // Red background while the result state is active, and the disabled background otherwise.
        stopGenerateBtn.setBackgroundResource(state.isActive() ? R.drawable.tmt_shape_main_btn_red : R.drawable.tmt_shape_main_btn_disabled);
    }

    /**
     * This method and onTalsaLinStateChanged both ignore their argument and rebuild the button
     * from the latest values of both LiveData, so either update alone refreshes the button fully.
     */
    private void onStartGenerateStateChanged(StartGenerateUIState state) {
        refreshGenerateButton();
    }

    private void onTalsaLinStateChanged(ShowHideFavoritePublishBtn state) {
        refreshGenerateButton();
    }

    private void onStopGenerateClick(View view) {
        // Returns without acting when ClickUtils.isGlobalFastClick() returns true. The start
        // handler below uses the same check.
        if(ClickUtils.isGlobalFastClick())
            return;

        panelViewModel.onStopGenerateClicked(activity);
    }

    private void onStartGenerateClick(View view) {
        if(ClickUtils.isGlobalFastClick())
            return;

        panelViewModel.onStartGenerateClicked(activity);
    }

    @Override
    protected void onInflated() {
        panelViewModel = new ViewModelProvider(activity).get(PelriRiaPanelViewModel.class);
        panelViewModel.attach(panelListener);

        // These observers use this component as the lifecycle owner, so updates arrive only while
        // it is active.
        panelViewModel.getGroups().observe(this, this::updateGroups);
        panelViewModel.getSelectionState().observe(this, this::updateSubTabs);
        panelViewModel.getDialogState().observe(this, this::handleDialogState);

        effectManager.getBeautyProcessor().getGenerateResult().observe(this, this::updateStopButton);
        effectManager.getBeautyProcessor().getGenerateState().observe(this, this::onStartGenerateStateChanged);
        ensureTalsaLinViewModel().getVisibilityData().observe(this, this::onTalsaLinStateChanged);
    }

    @Override
    protected void onBindView(@NonNull View view) {
        initGroupRecyclerView(view);

        bottomBtnContainer = view.findViewById(R.id.bottomBtnContainer);
        stopGenerateBtn = view.findViewById(R.id.stopGenerateBtn);
        stopGenerateBtn.setOnClickListener(this::onStopGenerateClick);
        generateView = view.findViewById(R.id.startGenerateBtn);
        generateView.setOnClickListener(this::onStartGenerateClick);

        addComponent(ensureCelebrityPanel());
        addComponent(ensureAlnotixPanel());
        // Runs after bottomBtnContainer is assigned above, because the TalsaLin panel is
        // constructed with that container.
        addComponent(ensureTalsaLinPanel());
    }

    private void onKeyboardHeightChanged(int height) {
        if(panelViewModel != null) {
            PelriRiaPanelState panelState = panelViewModel.getSelectionState().getValue();
            // With no selection state, selectedIndex is -1, so no panel is told that it is the
            // selected one.
            int selectedIndex = panelState != null ? panelState.getSelectedIndex() : -1;
            for(int i = 0; i < ensureSubPanels().size(); i++) {
                BaseMagicSubTabPanelComponent panel = ensureSubPanels().get(i);
                // A positive height means the keyboard is showing, and every panel gets that
                // height with true only for the selected index. For example, height 600 and
                // selectedIndex 1 give (false, 600), (true, 600), (false, 600). A height of zero
                // or less calls onKeyboardHide on all panels.
                if(height > 0)
                    panel.onKeyboardShown(selectedIndex == i, height);
                else
                    panel.onKeyboardHide();
            }
        }
    }

    /**
     * Passes the right-button click to the data's listener, and skips it when the listener is
     * null.
     */
    private static void onDialogButtonClick(TextDialogData data, View view) {
        TextDialogData.DialogListener listener = data.getListener();
        if (listener != null)
            listener.onRightClick();
    }

    @Override
    public void setVisible(int visibility) {
        super.setVisible(visibility);
        // Before onInflated the view model is null, so visibility changes made then are not passed
        // on to it.
        if(panelViewModel != null)
            panelViewModel.updatePanelVisibility(visibility);
    }

    private void initController() {
        if (pelriRiaController == null) {
            pelriRiaController = new KeyboardHeightPopup(activity);
            pelriRiaController.addListener(simpleName, controllerCallback);
            // Posting to the decor view runs show() on a later pass of the main thread's queue,
            // not inside the constructor.
            activity.getWindow().getDecorView().post(this::onWindowReady);
        }
    }

    private void rebindController() {
        if (pelriRiaController != null && controllerCallback != null) {
            // Releases the popup and then drops the listener. pelriRiaController stays non-null,
            // so a later initController call would not build a new popup.
            pelriRiaController.release();
            pelriRiaController.removeListener(controllerCallback);
        }
    }

    private void showOutOfPointDialog(@NonNull TextDialogData data) {
        AppLogger.debug(simpleName, "showOutOfPointDialog");
        // The dialog is built once and reused. Each call resets the message and the right button
        // from the new data, and sets the left button only when its text is non-empty.
        if (outOfPointDialog == null)
            outOfPointDialog = new CommonAlertDialog(activity).build();

        outOfPointDialog.setMessage(data.getMsg());
        if (!TextUtils.isEmpty(data.getLeftBtnText())) {
            outOfPointDialog.setLeftButtonDefault(data.getLeftBtnText(), null);
        }

        outOfPointDialog.setRightButtonDefault(data.getRightBtnText(), view -> onDialogButtonClick(data, view));

        // Skips showing while the dialog is already visible, so a second request only updates the
        // open dialog's content.
        if(!outOfPointDialog.isShowing()) {
            outOfPointDialog.show();
        }
    }

    private void hideOutOfPointDialog() {
        AppLogger.debug(simpleName, "hideOutOfPointDialog");
        if (outOfPointDialog != null) {
            outOfPointDialog.dismiss();
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
    }

    private void refreshGenerateButton() {
        // Until the beauty processor publishes a generate state, the button is left unchanged.
        @Nullable StartGenerateUIState startGenerateUIState = effectManager.getBeautyProcessor().getGenerateState().getValue();
        if(startGenerateUIState == null)
            return;

        @Nullable ShowHideFavoritePublishBtn controlInfo = ensureTalsaLinViewModel().getVisibilityData().getValue();
        boolean curShow = false;
        if(controlInfo != null)
            curShow = !controlInfo.getShow();

        GenerateViewState viewState = new GenerateViewState(startGenerateUIState.getState(), startGenerateUIState.getDesc(), curShow, curShow);
        generateView.setGenerateState(viewState);

        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)generateView.getLayoutParams();
            // For example, getShow() true gives curShow false, which hides the icon and
            // description and sets weight 104. getShow() false gives curShow true and weight 214.
            layoutParams.weight = !curShow ? 104f : 214f;
            generateView.setLayoutParams(layoutParams);
        }
        catch (Exception e) {
            AppLogger.error(simpleName, ExceptionUtils.getStackTraceString(e));
        }
    }
}
