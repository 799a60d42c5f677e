/*
 * Shared logic for a recording entry in the more menu; each subclass chooses which RecordViewModel
 * drives it. onInit starts that view model and observes its text, icon and pricing LiveData
 * forever, and detach removes those observers again. A menu click is forwarded to
 * onRecordMenuClick. Pricing parameters open the pricing dialog activity, and its confirmation
 * reports onPaySuccess back to the view model.
 */
package com.ellevik.teameet.component.record;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.component.more.menu.BaseMoreMenuComponent;
import com.telnevio.weldefen.component.more.menu.view.BaseMoreMenuView;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.recordstate.RecordViewModel;

/**
 * 功能描述：更多菜单中的录制菜单基类，子类见<br>
 * {@link VideoRecMenuComponent} {@link AudioRecMenuComponent }<br>
 */
public abstract class BaseRecMenuComponent extends BaseMoreMenuComponent {

    /**
     * Observers are held in fields so that detach can remove the exact instances registered in
     * onInit; a fresh method reference at removal time would not match.
     */
    private final Observer<Integer> menuTextObserver = this::applyMenuText;
    private final Observer<Integer> menuIconObserver = this::applyMenuIcon;
    private final Observer<PricingComponent.Params> pricingObserver = this::showPricingDialog;

    public BaseRecMenuComponent(@NonNull ModelHolder<MeetingView> modelHolder, BaseMoreMenuView menuView) {
        super(modelHolder, menuView);
    }

    /**
     * Called on every event and in both onInit and detach, so it should return the same view model
     * each time for observer removal to work.
     */
    @NonNull
    protected abstract RecordViewModel getRecordViewModel();

    private void applyMenuText(Integer resId) {
        menuView.setMoreMenuTextResId(resId);
    }

    private void applyMenuIcon(Integer resId) {
        menuView.setMoreMenuIconBackgroundResource(resId);
    }

    private void onPricingConfirmed() {

        getRecordViewModel().onPaySuccess();
    }

    private void showPricingDialog(PricingComponent.Params params) {

        PricingDialogActivity.start(getModel().getActivity2(), new PricingDialogActivity.Params(true, params), this::onPricingConfirmed);
    }

    @Override
    protected void performAction() {
        // 根据录制状态调用对应的业务接口
        getRecordViewModel().onRecordMenuClick();
    }

    @Override
    public void detach(LifecycleOwner owner) {
        super.detach(owner);
        getRecordViewModel().textResLive.removeObserver(menuTextObserver);
        getRecordViewModel().iconResLive.removeObserver(menuIconObserver);
        getRecordViewModel().pricingParamsLive.removeObserver(pricingObserver);
    }

    @Override
    protected void onInit() {
        super.onInit();
        getRecordViewModel().start();
        //菜单文案
        getRecordViewModel().textResLive.observeForever(menuTextObserver);
        //菜单图标
        getRecordViewModel().iconResLive.observeForever(menuIconObserver);
        //计费弹窗
        getRecordViewModel().pricingParamsLive.observeForever(pricingObserver);
    }
}
