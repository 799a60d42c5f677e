/*
 * Keeps a badge view's visibility in step with the app's update state and the signed-in account.
 * In onInit it observes the update info, the red-point-cleared flag and the account, and any
 * change asks the view model to recompute. It also observes the view model's visibility and
 * applies it to the view. Every observer is tied to this component as lifecycle owner, and onBind
 * and onReady do nothing.
 */
package com.telnevio.weldefen.main.vp.home.redpoint;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;

import update.UpdateManager;

public class HomeSettingRedPointComponent extends BaseComponent {

    private Context appContext;
    private View view;
    private HomeSettingRedPointViewModel viewModel;

    public HomeSettingRedPointComponent(@NonNull View view, HomeSettingRedPointViewModel viewModel) {
        this.appContext = view.getContext().getApplicationContext();
        this.view = view;
        this.viewModel = viewModel;
    }

    private void onUpdateInfoChanged(UpdateInfo updateInfo) {
        viewModel.updateVisibility();
    }

    private void onNeedUpdateChanged(Boolean needUpdate) {
        viewModel.updateVisibility();
    }

    /**
     * The account value itself is ignored; only the fact that it changed triggers a recompute.
     */
    private void onAccountChanged(Account account) {
        viewModel.updateVisibility();
    }

    private void applyVisibility(Integer visibility) {
        view.setVisibility(visibility);
    }

    @Override
    protected void onBind() {

    }

    @Override
    protected void onInit() {
        UpdateManager.getInstance().updateInfo.observe(this, updateInfo -> onUpdateInfoChanged(updateInfo));
        UpdateManager.getInstance().redPointCleared.observe(this, aBoolean -> onNeedUpdateChanged(aBoolean));
        AccountMemory.getInstance().account.observe(this, account -> onAccountChanged(account));
        // Registered last, so each recompute triggered by the three sources above reaches the view
        // through this single path.
        viewModel.visibility.observe(this, visibility -> applyVisibility(visibility));
    }

    @Override
    protected void onReady() {

    }
}
