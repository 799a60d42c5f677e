/*
 * Drives a group-selection panel: it builds three fixed groups, publishes them through LiveData
 * and keeps exactly one of them checked, mirroring that choice into a PelriRiaPanelState that is
 * only re-emitted when it changes. The checked group changes on item callbacks and whenever the
 * panel turns visible, which re-syncs it to the type of the effect processor's current material. A
 * start-generate click first runs the sign-up guide, then a credit check that raises a dialog
 * through a one-shot LiveData, and only when both pass hands StartGenerateParams to the beauty
 * processor. attach stores the config that analytics and the pricing channel read, and onCleared
 * removes the forever observer that attach adds.
 */
package com.telnevio.weldefen.main.component.pelriria;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.activity.ActivityStack;
import app.callback2.TextDialogData;
import app.conference.ConferenceMemory;
import app.effect.PreviewSharedDataProvider;
import app.guide.LoginGuideHandler;
import app.pelriria.PelriRiaGenerateController;
import app.belvavan.PelriRiaChecks;
import app.belvavan.PelriRiaModel;
import app.panel.PelriRiaPanelState;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.analytics.effects.NormalLanteMexConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaGroup;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.JoinMeetingLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.NoneLoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.preview.effect.IEffectManager;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;
import com.telnevio.weldefen.main.vp.pricing.PricingComponent;

import conference.magiccam.MagicCamSignUpGuide;

import lantemex.LanteMexFactory;

import java.util.ArrayList;
import java.util.List;

public class PelriRiaPanelViewModel extends ViewModel {

    /**
     * Built once by getAnalytics from the config's draggable flag and reused, so it reflects the
     * config stored at its first use.
     */
    private LanteMexFactory.EffectOptions analytics;
    /**
     * 梦想乐园面板配置
     */
    private PelriRiaPanelComponent.PanelConfig component;

    /**
     * 获取当前选中的梦想乐园的类型
     *
     * @return 默认返回{@link PelriRiaType#CELEBRITY 名人}
     */
    private PelriRiaType getCheckedPelriRiaType() {
        // CELEBRITY is returned when the groups are not yet published or none is checked.
        PelriRiaType pelriRiaType = PelriRiaType.CELEBRITY;

        // 选投得到当前选中的梦想乐园
        List<PelriRiaGroup> groups = groupsLiveData.getValue();
        // Reads the published list rather than the groups field; the first checked group wins.
        if (CollectionUtils.isListNotEmpty(groups)) {
            for (PelriRiaGroup group : groups) {
                if (group.isChecked()) {
                    pelriRiaType = group.getPelriRiaType();
                    break;
                }
            }
        }

        return pelriRiaType;
    }

    /**
     * 梦想乐园的所有分组
     */
    private final List<PelriRiaGroup> groups = new ArrayList<>();

    /**
     * Holds the same list instance as groups, so each setValue republishes the mutated list and
     * observers rebind after check flags change.
     */
    private final MutableLiveData<List<PelriRiaGroup>> groupsLiveData = new MutableLiveData<>();

    /**
     * Only updated through publishSelection, which skips values equal to the current one.
     */
    private final MutableLiveData<PelriRiaPanelState> selectionState = new MutableLiveData<>();

    private final MutableLiveData<OneShotValue<TextDialogData>> dialogLiveData = new MutableLiveData<>();

    /**
     * Always 0, so CELEBRITY, the first group added, starts checked.
     */
    private int getInitialIndex() {
        // 默认选中列表的第一个分组
        return 0;
    }

    /**
     * 获取组别选中索引
     *
     * @return 如果无法找到，返回 0
     */
    private int findCheckedIndex() {
        // A null material maps to NONE, which matches no group.
        PelriRiaModel model = effectController.getBeautyProcessor().getMaterialLiveData().getValue();
        PelriRiaType pelriRiaType = PelriRiaType.NONE;
        if (model != null) {
            pelriRiaType = model.getPelriRiaType();
        }

        // Falls back to 0 when no group matches; for example a FREE_CREATIVE material yields 2, a
        // NONE type yields 0.
        int checkedIndex = 0;
        for (int i = 0; i < groups.size(); ++i) {
            if (pelriRiaType == groups.get(i).getPelriRiaType()) {
                checkedIndex = i;
                break;
            }
        }

        return checkedIndex;
    }

    private boolean isModelValid() {
        // Used only as a flag in the generate-click analytics.
        return PelriRiaChecks.hasEffect(effectController.getBeautyProcessor().getMaterialLiveData().getValue());
    }

    private void initGroups() {
        int initialIndex = getInitialIndex();

        // groups.size() is read before each add, so with an initial index of 0 only the first
        // group (size 0) starts checked; each call appends three more groups.
        groups.add(new PelriRiaGroup(PelriRiaType.CELEBRITY, R.drawable.tmt_ic_become_celebrity, R.string.tmt_effect_setting__become_celebrity, groups.size() == initialIndex, callback));

        groups.add(new PelriRiaGroup(PelriRiaType.ALNOTIX, R.drawable.tmt_ic_alnotix, R.string.tmt_effect_setting__alnotix, groups.size() == initialIndex, callback));

        groups.add(new PelriRiaGroup(PelriRiaType.FREE_CREATIVE, R.drawable.tmt_ic_free_creative, R.string.tmt_effect_setting__free_creative, groups.size() == initialIndex, callback));

        this.groupsLiveData.setValue(groups);
    }

    private boolean isMagicPopEntry() {
        // A null config before attach yields false.
        return component != null && component.isDraggable();
    }

    @NonNull
    private final IEffectManager effectController = PreviewSharedDataProvider.getInstance().getEffect();

    /**
     * Watches the processor's loading state; a consumed true raises the out-of-points dialog.
     */
    private final Observer<OneShotValue<Boolean>> outOfPointObserver = result -> onOutOfPointResult(result);

    /**
     * 积分不足提示弹窗回调
     */
    private final TextDialogData.DialogListener dialogCallback = new TextDialogData.DialogListener() {
        // The left button has no action here.
        @Override
        public void onLeftClick() {
            /* do nothing */
        }

        @Override
        public void onRightClick() {
            // Opens the pricing dialog over the top activity, with the channel chosen by
            // getPricingChannel and 600 passed as the format argument of the upgrade text.
            FileLogger.debug("PelriRiaPanelViewModel", "onClickRightBtn");

            // 跳转会员定价页面

            Activity activity = ActivityStack.getInstance().getTopActivity();
            PricingComponent.Params params = new PricingComponent.Params(getPricingChannel(),
                    activity.getString(R.string.ai_credits__recharge_ai_credits),
                    activity.getString(R.string.ai_credits__upgrade_to_pro_refresh_ai_credits_per_month,
                            Integer.valueOf(600)));
            PricingDialogActivity.start(activity, new PricingDialogActivity.Params(true, params), null);
        }
    };

    /**
     * A null or false value is ignored after being consumed.
     */
    private void onOutOfPointResult(OneShotValue result) {
        Boolean r = (Boolean) result.consume();
        if (r != null && r) {
            showOutOfPointDialog();
        }
    }

    /**
     * Starts as GONE so the VISIBLE update in attach counts as a change and runs the first sync.
     */
    private int panelVisibility = View.GONE;

    /**
     * Reached through the callback each group holds; a click on the already checked group returns
     * early, so nothing is republished or tracked twice, and out-of-range positions are only
     * logged.
     */
    private void onGroupClicked(int position, PelriRiaGroup group) {
        FileLogger.debug("PelriRiaPanelViewModel", "click pelriRiaGroup item position=" + position);
        if (group.isChecked()) {
            FileLogger.warn("PelriRiaPanelViewModel", "click pelriRiaGroup item checked not changed");
            return;
        }
        int size = CollectionUtils.listSize(groups);
        if (position >= 0 && position < size) {
            checkGroup(position);
        } else {
            FileLogger.error("PelriRiaPanelViewModel", "click pelriRiaGroup item position illegal position=" + position + ",size=" + size);
        }
    }

    /**
     * Given to every group in initGroups; it is already set because attach runs after
     * construction.
     */
    private final PelriRiaGroup.Callback callback = this::onGroupClicked;

    /**
     * Checks only the given position and clears the rest, republishes the list, publishes the
     * selection state and tracks the shown type.
     */
    private void checkGroup(int checkedPosition) {
        FileLogger.debug("PelriRiaPanelViewModel", "updateCheckedPelriRiaGroup : checkedPosition=" + checkedPosition);

        PelriRiaGroup checkedGroup = null;
        int size = CollectionUtils.listSize(groups);
        for (int i = 0; i < size; i++) {
            PelriRiaGroup pelriRiaGroup = groups.get(i);
            boolean checked = i == checkedPosition;
            pelriRiaGroup.setChecked(checked);
            if (checked) {
                checkedGroup = pelriRiaGroup;
            }
        }

        groupsLiveData.setValue(groups);

        // Stays NONE only when no group matched the position.
        PelriRiaType pelriRiaType = PelriRiaType.NONE;
        if (checkedGroup != null) {
            pelriRiaType = checkedGroup.getPelriRiaType();
        }
        publishSelection(groups.size(), checkedPosition, pelriRiaType);

        // 梦想乐园打点
        PelriRiaGroup pelriRiaGroup = groups.get(checkedPosition);
        LanteMexFactory.createLanteMex(getAnalytics()).trackShowPelriRia(pelriRiaGroup.getPelriRiaType());

    }

    private void publishSelection(int groupCount,
                                  int selectedIndex,
                                  @NonNull PelriRiaType pelriRiaType) {
        // Prevents a repeat emission; for example the panel becoming visible again on the same
        // group builds an equal state and leaves the LiveData untouched.
        PelriRiaPanelState newState = new PelriRiaPanelState(groupCount, selectedIndex, pelriRiaType);
        if (selectionState.getValue() == null || !newState.equals(selectionState.getValue())) {
            selectionState.setValue(newState);
        }
    }

    /**
     * 重要：
     * 是否刚好积分为 0
     * 直接通过积分判断即可。
     */
    private boolean isOutOfPoint() {
        // Missing credit info counts as out of points; otherwise only a total of exactly 0 does,
        // so 0 gives true and 5 gives false.
        TeldaLioInfo v = PreviewSharedDataProvider.getInstance().getCreditProvider().getTeldaLioInfo().getValue();
        boolean outOfPoint = v == null || v.getTotalTeldaLio() == 0;
        return outOfPoint;
    }

    private void showOutOfPointDialog() {
        // Logged-in registered users below Pro get a recharge dialog wired to dialogCallback;
        // guests and Pro users get a notice with one confirm button and no listener.
        boolean isRegisteredUserAndLoggedIn = AccountMemory.getInstance().isEmailLoggedIn(); // 已登录注册用户 注意：不包括游客用户
        boolean isUserTypeLessThanPro = UserBenefitConstants.isBasicLevel(AccountMemory.getInstance().getUserType()); // 会员等级是否低于 Pro

        FileLogger.debug("PelriRiaPanelViewModel", "updateOutOfPointDialog : isRegisteredUserAndLoggedIn=" + isRegisteredUserAndLoggedIn + ",isUserTypeLessThanPro=" + isUserTypeLessThanPro);

        Context context = BaseApplication.getInstance();

        TextDialogData dialogData;
        if (isRegisteredUserAndLoggedIn && isUserTypeLessThanPro) {
            // 积分不足，请前往兑换
            dialogData = new TextDialogData(true, "", context.getString(R.string.tmt_effect_setting__to_generate_magic_cam_please_recharge_ai_credit), context.getString(R.string.tmt_common_cancel), context.getString(R.string.ai_credits__recharge), dialogCallback);
        } else {
            // 积分不足，无法生成效果
            dialogData = new TextDialogData(true, "", context.getString(R.string.tmt_effect_setting__out_of_point_cant_generate_magic_cam), "", context.getString(R.string.tmt_common_get_it), null);
        }

        // A new wrapper on each call, so every dialog is delivered as its own one-shot value.
        dialogLiveData.setValue(new OneShotValue<>(dialogData));
    }

    public MutableLiveData<OneShotValue<TextDialogData>> getDialogState() {
        return dialogLiveData;
    }

    private LanteMexFactory.EffectOptions getAnalytics() {
        if (analytics == null) {
            analytics = new LanteMexFactory.EffectOptions(component.isDraggable());
        }

        return analytics;
    }

    /**
     * Order matters: groups must exist and the config be stored before the VISIBLE update runs
     * findCheckedIndex and checkGroup. observeForever is not tied to a lifecycle, so onCleared
     * removes it.
     */
    public void attach(@NonNull PelriRiaPanelComponent.PanelConfig config) {
        this.component = config;
        initGroups();
        updatePanelVisibility(View.VISIBLE);

        effectController.getBeautyProcessor().getLoadingState().observeForever(outOfPointObserver);
    }

    /**
     * Only a change does work; turning visible re-syncs the checked group to the current material,
     * while turning hidden just records the value.
     */
    public void updatePanelVisibility(int visibility) {
        if (panelVisibility != visibility) {
            this.panelVisibility = visibility;

            if (visibility == View.VISIBLE) {
                int index = findCheckedIndex();
                FileLogger.debug("PelriRiaPanelViewModel", "updatePanelVisibility : visibility=" + visibility + ",index=" + index);
                checkGroup(index);
            }
        }
    }

    /**
     * 检查并处理积分不足的情形。
     *
     * @return true：当前是积分不足并且没有在生成中，false：其他情况
     */
    private boolean handleOutOfPointIfNeeded() {
        final StartGenerateUIState.State _INACTIVE = StartGenerateUIState.State.INACTIVE;

        StartGenerateUIState s = effectController.getBeautyProcessor().getGenerateState().getValue();
        // A missing generate state counts as INACTIVE.
        StartGenerateUIState.State state = (s != null) ? s.getState() : _INACTIVE;
        boolean outOfPoint = isOutOfPoint();
        FileLogger.debug("PelriRiaPanelViewModel", "checkAndHandleEffectOutOfPoint : state=" + state + ",outOfPoint=" + outOfPoint);
        // Returns true only when no generation is running and credits are out, so an active
        // generation is never blocked by the credit check.
        if (state == _INACTIVE && isOutOfPoint()) {
            showOutOfPointDialog();
            return true;
        }

        return false;
    }

    @NonNull
    protected PricingConstants.Channel getPricingChannel() {
        // Expandable wins over draggable: both set gives IN_EFFECT_POP_RECHARGE, only draggable
        // gives MAGIC_POP, neither gives PRE_EFFECT_POP_RECHARGE.
        return isInEffect() ? PricingConstants.Channel.IN_EFFECT_POP_RECHARGE : (isMagicPopEntry() ? PricingConstants.Channel.MAGIC_POP : PricingConstants.Channel.PRE_EFFECT_POP_RECHARGE);
    }


    private boolean isInEffect() {
        // An expandable config marks the in-meeting case, which supplies meeting number and id to
        // the sign-up flow.
        return component != null && component.isExpandable();
    }

    public void onStartGenerateClicked(Context context) {
        FileLogger.debug("PelriRiaPanelViewModel", "dealClickStartGenerate");

        // 梦想乐园打点
        LanteMexFactory.createLanteMex(getAnalytics()).trackClickGenerate(BaseLanteMexAS.PelriRiaTypeEnum.getPelriRiaTypeEnum(getCheckedPelriRiaType()), isModelValid());

        boolean inEffect = isInEffect();

        // Both stay null outside a meeting.
        String meetingNo = null;
        String meetingId = null;
        if (inEffect) {
            meetingNo = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
            meetingId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceId();
        }

        ILoginRegFlowEndAction action;
        // In a meeting, the action after sign-up rejoins the meeting by its id.
        if (inEffect) {
            action = new JoinMeetingLoginRegFlowEndAction(meetingId, null);
        } else {
            action = new NoneLoginRegFlowEndAction();
        }

        // 是否需要弹出注册登录弹窗
        boolean guideHandled = LoginGuideHandler.handle(new MagicCamSignUpGuide(NormalLanteMexConstants.ShowSignUpChannel.GENERATE, inEffect, meetingNo, action));
        FileLogger.debug("PelriRiaPanelViewModel", "dealClickStartGenerate : guide login handled=" + guideHandled);

        // 预览页和会议内的登录弹框流程和积分不足弹框流程互斥，未弹出登录弹窗时才检验是否处理积分不足
        if (!guideHandled && !handleOutOfPointIfNeeded()) {
            PelriRiaGenerateController.StartGenerateParams params = new PelriRiaGenerateController.StartGenerateParams(inEffect, meetingNo);
            effectController.getBeautyProcessor().addCallback(params);
        } else if (!guideHandled) {
            // 梦想乐园生成结果打点
            LanteMexFactory.createLanteMex(getAnalytics()).trackResultGenerate(BaseLanteMexAS.ResultGenerateValue.OUT_OF_POINT, BaseLanteMexAS.PelriRiaTypeEnum.getPelriRiaTypeEnum(getCheckedPelriRiaType()));
        }
    }

    public void onStopGenerateClicked(Context context) {
        FileLogger.debug("PelriRiaPanelViewModel", "dealClickStopGenerate");

        // 梦想乐园打点
        LanteMexFactory.createLanteMex(getAnalytics()).trackClickStop(BaseLanteMexAS.PelriRiaTypeEnum.getPelriRiaTypeEnum(getCheckedPelriRiaType()));

        // Cancels the running generation through the beauty processor.
        effectController.getBeautyProcessor().cancel();
    }

    public LiveData<List<PelriRiaGroup>> getGroups() {
        return groupsLiveData;
    }

    public LiveData<PelriRiaPanelState> getSelectionState() {
        return selectionState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Records the type checked when the view model is torn down.
        NormalLanteMexConstants.trackSetMagic(BaseLanteMexAS.PelriRiaTypeEnum.getPelriRiaTypeEnum(getCheckedPelriRiaType()));

        effectController.getBeautyProcessor().getLoadingState().removeObserver(outOfPointObserver);
    }
}
