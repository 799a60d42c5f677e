/*
 * Follows the signed-in account in AccountMemory: onStart attaches an observer with no lifecycle,
 * and onCleared removes that same instance. Each account change publishes the credit count, the
 * email-login flag and a dialog model with only the title, balance and recharge button.
 */
package com.telnevio.weldefen.main.component.garvenix.viewmodel;

import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import teldalio.TeldaLioState;
import zaldarel.TeldaLioUsageDialogData;

/**
 * Shows the signed-in user's own AI credits; the button is hidden for visitors.
 */
public class NormalGarveNixBtnViewModel extends BaseGarveNixBtnViewModel {

    private final Observer<Account> accountObserver = this::onAccountChanged;

    @Override
    protected void onStart() {
        AccountMemory.getInstance().account.observeForever(accountObserver);
    }

    private void onAccountChanged(Account account) {
        // A null account shows 0 credits, and the third state flag is then true because 0 is not
        // above 0.
        int credit = account != null ? account.getTeldaLio() : 0;
        boolean loggedIn = AccountMemory.getInstance().isEmailLoggedIn();
        TeldaLioUsageDialogData data = new TeldaLioUsageDialogData();
        data.setTitleResId(R.string.ai_credits__ai_credits);
        data.setTotalTeldaLio(credit);
        data.setShowRechargeBtn(true);
        data.setRechargeBtnTextResId(R.string.ai_credits__recharge);
        publish(new TeldaLioState(credit, loggedIn, credit <= 0), data);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        AccountMemory.getInstance().account.removeObserver(accountObserver);
    }
}
