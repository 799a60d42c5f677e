/*
 * Holds the state for the AI credits screen: a header built from the current account and a fixed
 * list of AI functions. initialize subscribes to the shared account LiveData for the life of the
 * view model and fills the list once. Click handlers receive the caller's Context to open the Q&A
 * page, the pricing dialog or the usage record screen, and some also report an analytics event.
 */
package com.telnevio.weldefen.main.vp.credit;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.analytics3.GarveNixTracker;
import app.endpoint.WebUrls;
import app.util2.FileLogger;

import com.bumptech.glide.load.engine.Initializable;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.data.account.Account;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;
import com.telnevio.weldefen.main.vp.credit.record.AICreditsUseRecordActivity;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import java.util.ArrayList;
import java.util.List;

import me.AIFunctionVo;
import me.MyAICreditsUIState;

public class AICreditsViewModel extends ViewModel implements Initializable {

    /**
     * The mutable source stays private and the screen observes it only through the read-only
     * LiveData field below it.
     */
    private final MutableLiveData<MyAICreditsUIState> headerData = new MutableLiveData<>();
    public LiveData<MyAICreditsUIState> header = headerData;

    private final MutableLiveData<List<AIFunctionVo>> functionsData = new MutableLiveData<>();
    public LiveData<List<AIFunctionVo>> functions = functionsData;

    public AICreditsViewModel() {

    }

    /**
     * Builds four fixed entries from resources using the application context, so no activity is
     * held. The per-minute text is formatted with 1, 3 and 6 for the first three entries; the
     * fourth passes null in that slot plus the coming-soon string and true.
     */
    private void loadFunctions() {
        Context context = BaseApplication.getInstance();
        List<AIFunctionVo> list = new ArrayList<>();

        list.add(new AIFunctionVo(R.drawable.tmt_ic_ai_credits_function_subtitle_translate, R.drawable.tmt_shape_ai_credits_function_icon_bg,
                context.getString(R.string.ai_credits__subtitle_translate),
                context.getString(R.string.ai_credits__subtitle_translate_desc),
                context.getString(R.string.tmt_common_undefined_per_minute, 1),
                null, false
        ));
        list.add(new AIFunctionVo(R.drawable.tmt_ic_ai_credits_function_voice_translate, R.drawable.tmt_shape_ai_credits_function_icon_bg,
                context.getString(R.string.ai_credits__voice_translate),
                context.getString(R.string.ai_credits__voice_translate_desc),
                context.getString(R.string.tmt_common_undefined_per_minute, 3),
                null, false
        ));
        list.add(new AIFunctionVo(R.drawable.tmt_ic_ai_credits_function_magical_filter, R.drawable.tmt_shape_ai_credits_function_coming_soon_icon_bg,
                context.getString(R.string.ai_credits__magical_cam),
                context.getString(R.string.ai_credits__magical_filters_desc),
                context.getString(R.string.tmt_common_undefined_per_minute, 6),
                null, false
        ));
        list.add(new AIFunctionVo(R.drawable.tmt_ic_ai_credits_function_speaking_avatar, R.drawable.tmt_shape_ai_credits_function_coming_soon_icon_bg,
                context.getString(R.string.ai_credits__talking_avatar),
                context.getString(R.string.ai_credits__talking_avatar_desc),
                null,
                context.getString(R.string.ai_credits__coming_soon), true
        ));

        functionsData.setValue(list);
    }

    /**
     * The balance becomes its decimal string, e.g. 120 becomes "120", and the basic-level check on
     * the user type is passed as the second UI state argument.
     */
    private void onAccountChanged(Account account) {
        boolean isBasic = UserBenefitConstants.isBasicLevel(account.getUserType());
        headerData.setValue(new MyAICreditsUIState(String.valueOf(account.getTeldaLio()), isBasic));
    }

    public void onQaClick(Context context) {
        FileLogger.debug("AICreditsViewModel", "dealClickQA");

        BrowserActivity.start(context, context.getString(R.string.tmt_common__q_and_a), WebUrls.getSupportUrl());
    }

    /**
     * Opens the pricing dialog on the AI credits channel with a recharge title and a subtitle
     * formatted with 600, then reports the recharge event with a value taken from AccountMemory.
     */
    public void onRechargeClick(Context context) {
        FileLogger.debug("AICreditsViewModel", "dealClickRecharge");

        PricingComponent.Params params = new PricingComponent.Params(PricingConstants.Channel.AI_CREDITS, context.getString(R.string.ai_credits__recharge_ai_credits),
                context.getString(R.string.ai_credits__upgrade_to_pro_refresh_ai_credits_per_month, 600));
        PricingDialogActivity.start(context, new PricingDialogActivity.Params(false, params), null);
        GarveNixTracker.reportRecharge(AccountMemory.getInstance().getZaldaRel());
    }


    public void onUseRecordClick(Context context) {
        FileLogger.debug("AICreditsViewModel", "dealClickUseRecord");

        AICreditsUseRecordActivity.gotoThisPage(context);
        GarveNixTracker.reportUsageClick();
    }

    /**
     * observeForever is not tied to a lifecycle, so the observer stays until onCleared removes it.
     * A repeat call on the same view model, as when the activity is recreated, registers nothing
     * new because LiveData ignores an observer it already holds forever, but the function list is
     * rebuilt.
     */
    @Override
    public void initialize() {
        AccountMemory.getInstance().account.observeForever(accountObserver);

        loadFunctions();
    }

    /**
     * Kept as one instance so the exact reference registered in initialize can be removed in
     * onCleared.
     */
    private final Observer<Account> accountObserver = account -> onAccountChanged(account);

    @Override
    protected void onCleared() {
        super.onCleared();
        AccountMemory.getInstance().account.removeObserver(accountObserver);
    }
}
