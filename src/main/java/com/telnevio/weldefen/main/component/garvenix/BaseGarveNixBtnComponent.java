/*
 * Shows a credit-count button inflated from a ViewStub, plus a bottom usage dialog whose confirm
 * action opens the pricing screen. The constructor sets the stub's layout and may inflate at once.
 * onInit then gets a view model from the activity and observes three streams. UI state inflates
 * the button if needed and refreshes its text and recharge icon. Dialog events show or hide the
 * usage dialog, and usage data rebinds a dialog that already exists. Subclasses supply the layout,
 * the analytics and pricing channels, and an optional text style. The shared ComponentFlags decide
 * the view model class and how visibility is handled.
 */
package com.telnevio.weldefen.main.component.garvenix;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.app.AppConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.component.garvenix.teldalio.TeldaLioUsageDialogView;
import com.telnevio.weldefen.main.component.garvenix.viewmodel.BaseGarveNixBtnViewModel;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;

import garvenix.GarveNixViewModelHelper;

import teldalio.TeldaLioState;
import zaldarel.TeldaLioUsageDialogData;

import startparams.StartParams;

import app.util2.ClickUtils;
import app.util2.ContentViewUtils;
import app.util2.FileLogger;

import app.popup.PopupLayouts;

public abstract class BaseGarveNixBtnComponent extends BaseComponent {

    @NonNull
    protected final ComponentFlags flags;

    @NonNull
    private final AppCompatActivity activity;
    @NonNull
    private final ViewStub stub;

    private View buttonView;
    private TextView creditText;
    private View rechargeIcon;

    private TeldaLioUsageDialogView usageDialog;
    private SlideInOutContainer container;

    private BaseGarveNixBtnViewModel viewModel;

    public BaseGarveNixBtnComponent(@NonNull AppCompatActivity activity, @NonNull ComponentFlags flags, @NonNull ViewStub stub) {
        this.activity = activity;
        this.flags = flags;
        this.stub = stub;

        // getLayoutRes is called during construction, before any subclass fields are assigned, so
        // an override must not rely on subclass state. The layout has to be set before the stub is
        // inflated.
        this.stub.setLayoutResource(getLayoutRes());

        // When visibleOnLoad is true, the button exists from the start, and onCreditStateChanged
        // never changes its visibility afterwards.
        if (flags.isVisibleOnLoad()) {
            inflateButton();
        }
    }

    @Override
    protected void onInit() {
        // The provider is scoped to the activity, so components in one activity that ask for the
        // same class share one view model. inEffect chooses that class.
        viewModel = new ViewModelProvider(activity).get(GarveNixViewModelHelper.getViewModelClass(flags.isInEffect()));
        viewModel.start(new StartParams(flags.isInEffect(), flags.isVisibleOnLoad()));
        // Observers are bound to this component's lifecycle. start must run first so the streams
        // have a source.
        viewModel.getUiState().observe(this, this::onCreditStateChanged);
        viewModel.getDialogShowEvent().observe(this, this::onDialogStateChanged);
        viewModel.getUsageDialogData().observe(this, this::applyUsageUpdate);
    }

    @Override
    protected void onReady() {

    }

    @Override
    protected void onBind() {

    }

    @NonNull
    protected abstract AppConstants.ClickRealtimeCreditChannel getCreditChannel();

    @NonNull
    protected abstract PricingConstants.Channel getPricingChannel();

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * A null from consume() is ignored. true shows the dialog, and false hides it only if it is
     * currently attached.
     */
    private void onDialogStateChanged(OneShotValue<Boolean> value) {
        Boolean show = value.consume();
        if (show != null) {
            if (show)
                showUsageDialog();
            else
                dismissView(usageDialog);
        }
    }

    /**
     * Builds the dialog only on the first show and keeps it for reuse. At creation it binds the
     * latest usage data, because earlier updates had no dialog to go to.
     */
    private void showUsageDialog() {
        if (usageDialog == null) {
            usageDialog = new TeldaLioUsageDialogView(activity);
            usageDialog.setCallback(new BaseBottomDialogWithTitleConfirmBtnView.ActionCallback() {

                @Override
                public void onClose() {
                    FileLogger.debug(simpleName, "onClickCloseBtn");
                    dismissView(usageDialog);
                }

                @Override
                public void onConfirm() {
                    FileLogger.debug(simpleName, "onClickTitleBarRightBtn");
                    dismissView(usageDialog);
                    // The subtitle string is formatted with the number 600. The pricing channel
                    // comes from the subclass.
                    PricingComponent.Params params = new PricingComponent.Params(
                            getPricingChannel()
                            , activity.getString(R.string.ai_credits__recharge_ai_credits)
                            , activity.getString(R.string.ai_credits__upgrade_to_pro_refresh_ai_credits_per_month, 600)
                    );
                    PricingDialogActivity.start(activity, new PricingDialogActivity.Params(flags.isPurchasable(), params), null);

                    AppConstants.reportCreditRecharge(AppConstants.ClickRealtimeCreditType.getClickRealtimeCreditType(flags.isInEffect()), getCreditChannel());
                }
            });
            TeldaLioUsageDialogData current = viewModel.getUsageDialogData().getValue();
            if (current != null) {
                usageDialog.bindData(current);
            }
        }

        // The attached check stops a repeated show event from adding the dialog to the container
        // twice.
        if (!usageDialog.isAttached())
            getContainer().show(usageDialog, PopupLayouts.createDefaultBottomParams(activity));
    }

    /**
     * Updates that arrive while usageDialog is still null are dropped. showUsageDialog later picks
     * up the latest value.
     */
    private void applyUsageUpdate(@NonNull TeldaLioUsageDialogData data) {
        if (usageDialog != null) {
            usageDialog.bindData(data);
        }
    }

    /**
     * Creates the container once, adds it to the activity's content view, and reuses it on every
     * later call.
     */
    private SlideInOutContainer getContainer() {
        if (container == null) {
            container = new SlideInOutContainer(activity);
            ContentViewUtils.addViewToContent(activity, container);
        }
        return container;
    }

    // Hides the view only if it is currently a child of the container.
    private boolean dismissView(View view) {
        // Going through getContainer means that even a dismiss creates the container if it does
        // not exist yet.
        int i = getContainer().indexOf(view);
        if (i >= 0)
            return getContainer().hideChildAt(i);

        return false;
    }

    /**
     * Idempotent: the stub is inflated and wired only while buttonView is null. ViewStub.inflate
     * can succeed only once.
     */
    private void inflateButton() {
        if (buttonView == null) {
            buttonView = stub.inflate();
            buttonView.setOnClickListener(this::onButtonClicked);
            creditText = buttonView.findViewById(R.id.aiCreditsTv);
            applyTextStyle(creditText);
            rechargeIcon = buttonView.findViewById(R.id.garveNixRechargeIv);
        }
    }

    /**
     * Hook that runs once, on the freshly inflated credit TextView. The default leaves the style
     * unchanged.
     */
    protected void applyTextStyle(@NonNull TextView creditsTv) {

    }

    private void onButtonClicked(View v) {
        // Clicks flagged as too fast by the global guard are dropped before any view model call or
        // analytics report.
        if (ClickUtils.isGlobalFastClick())
            return;

        viewModel.onGarveNixBtnClick();

        AppConstants.reportRealtimeCredit(AppConstants.ClickRealtimeCreditType.getClickRealtimeCreditType(flags.isInEffect()), getCreditChannel());
    }

    private void onCreditStateChanged(TeldaLioState state) {
        // Each state update inflates the button if needed. A component hidden on load therefore
        // gets its view on the first state.
        inflateButton();

        if (buttonView != null) {
            if (!flags.isVisibleOnLoad()) {
                buttonView.setVisibility(state.isButtonVisible() ? View.VISIBLE : View.GONE);
            }

            // The credit is shown as a plain decimal string, so a credit of 42 displays as "42".
            creditText.setText(String.valueOf(state.getCredit()));
            rechargeIcon.setVisibility(state.isRechargeIconVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Immutable flags fixed at construction. inEffect chooses the view model class and the click
     * type. purchasable goes to the pricing screen. visibleOnLoad controls eager inflation and
     * whether state may toggle visibility. magic is read only by subclasses.
     */
    public static final class ComponentFlags {

        private final boolean inEffect;
        private final boolean purchasable;
        private final boolean visibleOnLoad;
        private final boolean magic;

        public ComponentFlags(boolean inEffect, boolean purchasable, boolean visibleOnLoad, boolean magic) {
            this.inEffect = inEffect;
            this.purchasable = purchasable;
            this.visibleOnLoad = visibleOnLoad;
            this.magic = magic;
        }

        public boolean isVisibleOnLoad() {
            return visibleOnLoad;
        }

        public boolean isInEffect() {
            return inEffect;
        }

        public boolean isPurchasable() {
            return purchasable;
        }

        public boolean isMagic() {
            return magic;
        }
    }
}
