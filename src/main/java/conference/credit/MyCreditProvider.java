/*
 * Keeps a LiveData of the user's credit balance and mirrors it into AccountMemory. Values come
 * from the stored account amount, from TeldaLioApi requests triggered by account changes, verified
 * purchases and optional 60-second polling, and, while the user created the current meeting, from
 * the meeting engine's TeldaLio LiveData. Each value set on creditData is compared with the
 * account amount and written back when it differs. Setup and polling run through one main-looper
 * Handler.
 */
package conference.credit;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.payment.GooglePayManager;

import app.conference.ConferenceMemory;

import app.callback.BusinessCallback;
import app.energy.TeldaLioApi;
import app.global.GlobalLogic;

import app.util2.FileLogger;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

public class MyCreditProvider implements CreditProvider {
    private final static String TAG = "MyCreditProvider";

    @NonNull
    private CreditParams params = new CreditParams(false, null, false);
    private final MutableLiveData<TeldaLioInfo> creditData = new MutableLiveData<>();
    /**
     * Changed only by setPollingEnabled and read on each polling run, which is what ends the
     * 60-second chain once disabled.
     */
    private boolean polling = false;

    private final Observer<Account> accountObserver = account -> onAccountChanged(account);
    /**
     * Forwards the meeting engine's values into creditData, where syncTeldaLio picks them up;
     * attached only through updateParams.
     */
    private final Observer<TeldaLioInfo> creditObserver = creditData::setValue;
    private final Observer<Boolean> purchaseObserver = this::onPurchaseVerified;
    private final Runnable pollingTask = this::checkAndStartPolling;

    @NonNull
    private final Handler handler;

    public MyCreditProvider() {
        handler = new Handler(Looper.getMainLooper());
        // Posted rather than run inline, so setup happens on the main thread after the constructor
        // returns; LiveData setValue and observeForever must be called on the main thread.
        handler.post(this::initialize);
    }

    private void addMeetingCreatorObserver() {
        FileLogger.debug(TAG, "addMeetingCreatorCreditObserver");
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo().observeForever(creditObserver);
    }

    private void observePurchaseVerify() {
        GooglePayManager.getInstance().ready.observeForever(purchaseObserver);
    }

    /**
     * While polling is on, each run requests credit and reschedules itself 60 s later; removing
     * first keeps a single queued task. When polling is off it does nothing, so a queued run just
     * ends the chain.
     */
    private void checkAndStartPolling() {
        FileLogger.debug(TAG, "checkAndStartPollingRequestMyCredit");
        if (polling) {
            requestCredit();
            stopPolling();
            startPolling();
        }
    }

    private void initCreditData() {
        FileLogger.debug(TAG, "initMyCreditLiveData");
        TeldaLioInfo info = new TeldaLioInfo();
        // Seeds from the stored account amount, so the sync that follows sees equal values and
        // changes nothing, e.g. 30 stays 30.
        info.setTotalTeldaLio(AccountMemory.getInstance().getZaldaRel());
        creditData.setValue(info);
    }

    private boolean isInMeetingAndSelfCreator() {
        boolean inMeetingAndSelfCreator = params.isInMeeting() && params.isSelfCreator();
        FileLogger.debug(TAG, "isInMeetingAndSelfCreator : " + "isInMeetingAndSelfCreator=" + inMeetingAndSelfCreator);
        return inMeetingAndSelfCreator;
    }

    private static void syncTeldaLio(TeldaLioInfo teldaLioInfo) {
        int newAmount = teldaLioInfo.getTotalTeldaLio();
        // Only a differing amount is written back. Example: account holds 30 and the server
        // reports 0, so the account becomes 0 and, because it is 0, profile info is fetched again.
        if (AccountMemory.getInstance().getZaldaRel() != newAmount) {
            AccountMemory.getInstance().updateTeldaLio(newAmount, true);
            if (newAmount == 0) {
                FileLogger.warn(TAG, "MyCreditProvider : newTeldaLio is 0, request getMyInfo");
                GlobalLogic.getInstance().getFeature().fetchMyInfo(BaseApplication.getInstance());
            }
        }
    }

    private void initialize() {
        // Registered before initCreditData so the seeded value also passes through syncTeldaLio.
        creditData.observeForever(MyCreditProvider::syncTeldaLio);
        AccountMemory.getInstance().account.observeForever(accountObserver);
        initCreditData();
        observePurchaseVerify();
        // Polling starts here only if setPollingEnabled(true) was called before this posted setup
        // ran.
        checkAndStartPolling();
    }

    private void onAccountChanged(Account account) {
        // First resets to the new account's stored amount, then asks the server for the current
        // one.
        initCreditData();
        requestCredit();
    }

    private void onPurchaseVerified(Boolean success) {
        if (success) {
            FileLogger.debug(TAG, "purchaseVerifySuccessObserver purchaseVerifySuccess is true");
            requestCredit();
        }
    }

    private void removeMeetingCreatorObserver() {
        FileLogger.debug(TAG, "removeMeetingCreatorCreditObserver");
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo().removeObserver(creditObserver);
    }

    private void startPolling() {
        FileLogger.debug(TAG, "startPollingRequestMyCredit");
        handler.postDelayed(pollingTask, 60000);
    }

    private void stopPolling() {
        FileLogger.debug(TAG, "stopPollingRequestMyCredit");
        handler.removeCallbacks(pollingTask);
    }

    @Override
    public void setPollingEnabled(boolean enabled) {
        // Repeating the current value does nothing; enabling requests at once and starts the 60 s
        // cycle, disabling leaves a queued run to find polling off and stop.
        if (polling != enabled) {
            polling = enabled;
            checkAndStartPolling();
        }
    }

    @Override
    public LiveData<TeldaLioInfo> getTeldaLioInfo() {
        return creditData;
    }

    @Override
    public void requestCredit() {
        FileLogger.debug(TAG, "requestMyCredit");
        BaseApplication application = BaseApplication.getInstance();
        TeldaLioApi.fetchMyTeldaLio(new BusinessCallback<BaseEntity<TeldaLioInfo>>(application, false, true) {
            @Override
            public void onEmpty(BaseEntity<TeldaLioInfo> baseEntity) {
                super.onEmpty(baseEntity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TeldaLioInfo> t) {
                super.onBusinessSuccess(t);
                TeldaLioInfo teldaLioInfo = t.getPayload();
                // A missing payload is logged and ignored, leaving the last value in place.
                if (teldaLioInfo == null) {
                    FileLogger.error(TAG, "requestMyCredit onSuccess : teldaLioInfo is null");
                    return;
                }
                creditData.setValue(teldaLioInfo);
            }
        });
    }

    @Override
    public void updateParams(@NonNull CreditParams params) {
        FileLogger.debug(TAG, "updateParams params=" + params);
        this.params = params;
        // Removed on every update so the meeting observer stays attached only while params say the
        // user is both in a meeting and its creator.
        removeMeetingCreatorObserver();
        if (isInMeetingAndSelfCreator()) {
            addMeetingCreatorObserver();
        }
    }
}
