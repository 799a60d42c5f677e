/*
 * Turns a text prompt and three numeric settings (steps, guidance scale, controlnet scale) into
 * the selected effect, and drives the favorite, subscribe and publish buttons for it. attachPanel
 * reads a random default entry from a bundled JSON asset on a background executor. On the UI
 * thread, the prompt and settings are then filled from the applied effect when it carries values,
 * otherwise from that default, and observers are registered. Each prompt or setting change
 * rebuilds the selected material, and setting changes also rewrite the applied effect's params.
 * Button states come from the community manager's record LiveData; click handlers call MagicApi
 * and update those records, which refreshes the buttons.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.component.pelriria.BasePelriRiaPanelViewModel;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model.PublishBtnData;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.FrameCallback;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.magic.api.MagicApi;
import app.callback.BusinessCallback;
import app.config.UserConfig;
import app.selrovia.TalsaLinVoConverter;
import app.talsalin.model.BooleanListenerHolder;
import lantemex.LanteMexFactory;
import talsalin.CommunitySelectionFactory;
import talsalin.CommunityUseData;
import talsalin.TalsaLinManager;
import app.callback2.LabeledFlag;
import app.belvavan.TalsaLinEffectData;
import app.belvavan.PelriRiaModel;
import app.belvavan.NoneEffectData;
import app.alvovio.TalsaLinOperateRecord;
import app.alvovio.TalsaLinOperateRecordKey;
import app.alvovio.TalsaLinPublishRecord;
import app.alvovio.RecordKeys;
import scaledata.ControlnetParams;
import scaledata.FavoriteBtnData;
import scaledata.TalsaLinEtData;
import scaledata.ScaleData;
import scaledata.ShowHideFavoritePublishBtn;
import scaledata.StepsData;
import scaledata.SubscribeBtnData;
import task.AsyncTask2;
import app.util2.AssetUtils;
import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

/**
 * @description: FreeCreative面板视图模型
 */
public class TalsaLinPanelViewModel extends BasePelriRiaPanelViewModel {

    /**
     * Single mutable instance that is edited in place and pushed through promptLiveData, so every
     * emission carries the same object and observers must read its fields when notified.
     */
    @NonNull
    private final TalsaLinEtData promptData = new TalsaLinEtData();

    // 提示词变化事件
    private final MutableLiveData<TalsaLinEtData> promptLiveData = new MutableLiveData<>();

    /**
     * Carries whether the favorite and publish buttons are shown and whether the change is
     * animated; it is only set when the new value differs by equals, so repeated checks do not
     * re-notify the view.
     */
    private final MutableLiveData<ShowHideFavoritePublishBtn> visibilityData = new MutableLiveData<>();

    // 步数
    private final MutableLiveData<StepsData> stepsData = new MutableLiveData<>(new StepsData());

    // 相似度
    private final MutableLiveData<ScaleData> guidanceData = new MutableLiveData<>(new ScaleData());

    // 控制网
    private final MutableLiveData<ControlnetParams> controlnetData = new MutableLiveData<>(new ControlnetParams());

    /**
     * Stays null until checkAndUpdateFavoriteBtnData first runs; while it is null,
     * onClickSwitchFavorite logs and ignores clicks.
     */
    private final MutableLiveData<FavoriteBtnData> favoriteBtnData = new MutableLiveData<>();

    // 关注按钮数据
    private final MutableLiveData<SubscribeBtnData> subscribeBtnData = new MutableLiveData<>();

    // 提交按钮数据
    private final MutableLiveData<PublishBtnData> publishBtnData = new MutableLiveData<>();

    // 对话框数据
    private final MutableLiveData<OneShotValue<BooleanListenerHolder>> dialogData = new MutableLiveData<>();

    /**
     * Set to true with an empty label before each network request and back to false in the
     * callbacks. The early-return paths set nothing, so the indicator is never left on for a
     * request that was not sent.
     */
    private final MutableLiveData<LabeledFlag> loadingData = new MutableLiveData<>();

    /**
     * The observers are kept in fields so that onCleared can pass the same instances to
     * removeObserver; a separately created method reference may not be the same object and would
     * not be removed.
     */
    private final Observer<PelriRiaModel> pendingEffectObserver = this::onPendingEffectChanged;

    /**
     * Copies a newly selected community entry's prompt and settings into this panel; a null
     * selection is ignored.
     */
    private final Observer<CommunityUseData> communityObserver = this::onCommunityUseChanged;

    /**
     * Any change to the favorite record re-derives the favorite button data.
     */
    private final Observer<TalsaLinOperateRecord> favoriteObserver = this::onFavoriteRecordChanged;

    /**
     * Any change to the subscribe record re-derives the subscribe button data.
     */
    private final Observer<TalsaLinOperateRecord> subscribeObserver = this::onSubscribeRecordChanged;

    /**
     * Any change to the publish record re-derives the publish button data.
     */
    private final Observer<TalsaLinOperateRecord> publishObserver = this::onPublishRecordChanged;

    /**
     * Set at the end of onCleared and checked when the asset load completes. If the background
     * read finishes after the ViewModel was cleared, the shared-store observers are then not
     * registered, because nothing would remove them.
     */
    private boolean cleared = false;

    /**
     * Selected by onPanelVisible whenever the trimmed prompt is empty, in place of a built
     * TalsaLinEffectData.
     */
    private final NoneEffectData defaultEffect = new NoneEffectData();

    /**
     * Taken once in the constructor and used for the whole lifetime of the ViewModel; it supplies
     * the community selection and the favorite, subscribe and publish record LiveData.
     */
    private final TalsaLinManager communityManager;

    /**
     * Created lazily by getAnalyticsSession from panelConfig.isDraggable() on the first tracking
     * call, then reused for every later event.
     */
    private LanteMexFactory.EffectOptions analyticsSession;

    public TalsaLinPanelViewModel() {
        this.communityManager = effectManager.getMediaController();
    }

    /**
     * UI-thread continuation of the asset read. A non-empty prompt from the applied effect wins
     * over the default prompt. If the applied effect has an entity at all, all three settings come
     * from it, even when its prompt was empty. Example: cached entity with prompt "" and steps 30
     * gives the default's prompt with steps 30. A successful task with a null result returns
     * before any observer is registered.
     */
    private Void onDefaultParamsLoaded(AsyncTask2<PromptAndParamsEntity> task) {
        if (task.isSuccessful()) {
            PromptAndParamsEntity promptAndParamsEntity = task.getResult();
            if (promptAndParamsEntity == null) {
                FileLogger.error(logTag, "initialize : defaultPromptAndParamsEntity is null");
                return null;
            }
            // The cached entity only exists when the applied material is a TalsaLinEffectData; any
            // other effect leaves it null and the defaults are used.
            TalsaLinEffectData talsaLinEffectData = getTalsaLinEffect();
            PromptAndParamsEntity cachePromptAndParamsEntity = null;
            if (talsaLinEffectData != null) {
                cachePromptAndParamsEntity = talsaLinEffectData.getPromptAndParamsEntity();
            }
            String defaultPrompt = cachePromptAndParamsEntity != null ? cachePromptAndParamsEntity.getPrompt() : "";
            if (TextUtils.isEmpty(defaultPrompt)) {
                defaultPrompt = promptAndParamsEntity.getPrompt();
            }
            // updatePrompt does not clear the community selection, unlike setPrompt with
            // isDeselect true.
            updatePrompt(defaultPrompt);
            int defaultSteps = promptAndParamsEntity.getSteps();
            float defaultGuidanceScale = promptAndParamsEntity.getGuidanceScale();
            float defaultControlnetScale = promptAndParamsEntity.getControlnetScale();
            // The three settings are taken together from one source, so a cached entity never
            // mixes with default values for steps or scales.
            if (cachePromptAndParamsEntity != null) {
                defaultSteps = cachePromptAndParamsEntity.getSteps();
                defaultGuidanceScale = cachePromptAndParamsEntity.getGuidanceScale();
                defaultControlnetScale = cachePromptAndParamsEntity.getControlnetScale();
            }
            applySteps(defaultSteps);
            applyGuidanceScale(defaultGuidanceScale);
            applyControlnetScale(defaultControlnetScale);
        } else {
            FileLogger.error(logTag, "initialize : error=" + ExceptionUtils.getStackTraceString(task.getError()));
        }
        // Values are applied above before these observers are added. observeForever delivers a
        // LiveData's existing value right away, so each observer then runs once with the loaded
        // values, rebuilding the selected material and the applied effect's params.
        promptLiveData.observeForever(this::onPromptDataChanged);
        stepsData.observeForever(this::onStepsChanged);
        guidanceData.observeForever(this::onGuidanceChanged);
        controlnetData.observeForever(this::onControlnetChanged);
        // Guards only the shared-store observers, since those are the ones onCleared removes; the
        // four observers above are on this ViewModel's own LiveData.
        if (!cleared) {
            effectStore.getPendingEffect().observeForever(pendingEffectObserver);
            communityManager.getCommunitySelection().observeForever(communityObserver);
            communityManager.getPublishRecordManager().getFavoriteLiveData()
                    .observeForever(favoriteObserver);
            communityManager.getPublishRecordManager().getSubscribeLiveData().observeForever(subscribeObserver);
            communityManager.getPublishRecordManager().getPublishLiveData().observeForever(publishObserver);
        }
        return null;
    }

    /**
     * Runs on the background executor. It parses the asset as a JSON list and picks one entry at
     * random; with 4 entries, nextInt(4) yields an index from 0 to 3. An empty list or any
     * exception during read or parse returns null, which the continuation logs and then stops.
     */
    private PromptAndParamsEntity readDefaultPromptAndParams() {
        FileLogger.debug(logTag, "readDefaultPromptAndParams");
        PromptAndParamsEntity promptAndParamsEntity = null;
        try {
            String contentJson = AssetUtils.readAsset(BaseApplication.getInstance(), "talsaLin/defaultTalsaLin.json");
            List<PromptAndParamsEntity> talsaLinList = GsonUtils.getInstance().getOrdinaryGson()
                    .fromJson(contentJson, new TypeToken<List<PromptAndParamsEntity>>() {
                    }.getType());
            int size = CollectionUtils.listSize(talsaLinList);
            // With size 0 nothing is picked and the method returns null.
            if (size > 0) {
                int randomIndex = new Random().nextInt(size);
                FileLogger.debug(logTag, "readDefaultPromptAndParams : randomIndex=" + randomIndex);
                promptAndParamsEntity = talsaLinList.get(randomIndex);
            }
        } catch (Exception e) {
            FileLogger.error(logTag, "readDefaultTalsaLin : e=" + ExceptionUtils.getStackTraceString(e));
        }
        return promptAndParamsEntity;
    }

    @Override
    public void attachPanel(@NonNull PelriRiaPanelComponent.PanelConfig config) {
        super.attachPanel(config);
        // The read runs off the main thread, and the continuation runs on the UI thread because it
        // calls LiveData.setValue, which must be called on the main thread.
        AsyncTask2.call(this::readDefaultPromptAndParams, AsyncTask2.BACKGROUND_EXECUTOR)
                .continueWith(this::onDefaultParamsLoaded, AsyncTask2.UI_THREAD_EXECUTOR);
    }

    /**
     * A pending effect change re-checks whether the favorite and publish buttons may show, with
     * animation.
     */
    private void onPendingEffectChanged(PelriRiaModel pelriRiaEffect) {
        checkAndShowFavoriteAndPublishBtn(true);
    }

    private void onFavoriteRecordChanged(TalsaLinOperateRecord talsaLinOperateRecord) {
        checkAndUpdateFavoriteBtnData();
    }

    /**
     * Values are written with isDeselect false and via the apply methods, so taking over a
     * selection does not clear that same selection again.
     */
    private void onCommunityUseChanged(CommunityUseData communityUseData) {
        if (communityUseData != null) {
            PromptAndParamsEntity promptAndParamsEntity = communityUseData.getPromptAndParamsEntity();
            setPrompt(promptAndParamsEntity.getPrompt(), false);
            applySteps(promptAndParamsEntity.getSteps());
            applyGuidanceScale(promptAndParamsEntity.getGuidanceScale());
            applyControlnetScale(promptAndParamsEntity.getControlnetScale());
        }
    }

    private void onSubscribeRecordChanged(TalsaLinOperateRecord talsaLinOperateRecord) {
        checkAndUpdateSubscribeBtnData();
    }

    private void onPublishRecordChanged(TalsaLinOperateRecord talsaLinOperateRecord) {
        checkAndUpdatePublishBtnData();
    }

    /**
     * Buttons show only when the panel is VISIBLE and the applied material is FREE_CREATIVE. The
     * pending effect must also be null, a NoneEffectData, or equal to the applied material.
     * Example: panel visible, applied FREE_CREATIVE effect A, pending B not equal to A gives
     * hidden.
     */
    private void checkAndShowFavoriteAndPublishBtn(boolean isAnim) {
        boolean isVisible = false;
        if (visibility == View.VISIBLE) {
            PelriRiaModel pelriRiaEffectData = effectStore.getMaterialLiveData().getValue();
            PelriRiaType effectedPelriRiaType = null;
            if (pelriRiaEffectData != null) {
                effectedPelriRiaType = pelriRiaEffectData.getPelriRiaType();
            }
            if (effectedPelriRiaType == PelriRiaType.FREE_CREATIVE) {
                PelriRiaModel pendingEffect = effectStore.getPendingEffect().getValue();
                if (pendingEffect != null && !(pendingEffect instanceof NoneEffectData)
                        && !Objects.equals(pelriRiaEffectData, pendingEffect)) {
                    FileLogger.debug(logTag, "checkAndShowFavoriteAndPublishBtn hide pendingEffect=" + pendingEffect
                            + ",effectedEffect=" + pelriRiaEffectData);
                } else {
                    isVisible = true;
                }
            } else {
                FileLogger.debug(logTag, "checkAndShowFavoriteAndPublishBtn hide cause by effectedPelriRiaType=" + effectedPelriRiaType);
            }
        } else {
            // When the panel is not visible the result is always hidden and the change is never
            // animated, whatever the caller asked for.
            isAnim = false;
        }
        ShowHideFavoritePublishBtn showHideFavoritePublishBtn = new ShowHideFavoritePublishBtn(isVisible, isAnim);
        // Compares by equals so that the same visibility and animation pair is not emitted twice.
        if (!showHideFavoritePublishBtn.equals(visibilityData.getValue())) {
            visibilityData.setValue(showHideFavoritePublishBtn);
        }
    }

    /**
     * Mutates the existing StepsData in place and re-sets it so observers fire. It relies on the
     * non-null value set by the field initializer or resetSettingParams, and it does not clear the
     * community selection.
     */
    private void applySteps(int steps) {
        StepsData stepsData = this.stepsData.getValue();
        stepsData.setSteps(steps);
        this.stepsData.setValue(stepsData);
    }

    /**
     * Same in-place update for the guidance value; the emission triggers onGuidanceChanged, which
     * rewrites the applied effect's params.
     */
    private void applyGuidanceScale(float guidanceScale) {
        ScaleData guidanceScaleData = guidanceData.getValue();
        guidanceScaleData.setValue(guidanceScale);
        guidanceData.setValue(guidanceScaleData);
    }

    /**
     * Same in-place update for the controlnet value, with the same emission and effect update
     * through onControlnetChanged.
     */
    private void applyControlnetScale(float controlnetScale) {
        ControlnetParams controlnetScaleData = controlnetData.getValue();
        controlnetScaleData.setValue(controlnetScale);
        controlnetData.setValue(controlnetScaleData);
    }

    /**
     * Snapshots the given prompt and the current step, guidance and controlnet values into a new
     * entity; onPanelVisible uses it when the trimmed prompt is non-empty.
     */
    @NonNull
    private TalsaLinEffectData buildEffectData(@NonNull String prompt) {
        PromptAndParamsEntity promptAndParamsEntity = new PromptAndParamsEntity();
        promptAndParamsEntity.setPrompt(prompt);
        promptAndParamsEntity.setSteps(stepsData.getValue().getSteps());
        promptAndParamsEntity.setGuidanceScale(guidanceData.getValue().getValue());
        promptAndParamsEntity.setControlnetScale(controlnetData.getValue().getValue());
        return new TalsaLinEffectData(promptAndParamsEntity);
    }

    /**
     * Called by the confirm dialog's listener: it always cancels the publish, and a ticked
     * no-remind disables the reminder, so later cancels in onClickSwitchPublish skip the dialog.
     */
    private void confirmCancelPublish(Context ctx, boolean isNoRemind) {
        dealCancelPublish(ctx);
        if (isNoRemind) {
            UserConfig.disableCancelPublishReminder();
        }
    }

    /**
     * Toggles relative to the current button state: not favorite leads to a favorite submit,
     * favorite leads to a cancel. The click is tracked with the target state right away, before
     * the request result is known.
     */
    public void onClickSwitchFavorite(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealClickSwitchFavorite");
        FavoriteBtnData favoriteBtnData = this.favoriteBtnData.getValue();
        if (favoriteBtnData == null) {
            FileLogger.error(logTag, "dealClickSwitchFavorite : favoriteBtnData is null");
            return;
        }
        boolean targetIsFavorite = !favoriteBtnData.isFavorite();
        if (targetIsFavorite) {
            favoriteTalsaLin(ctx);
        } else {
            dealCancelFavorite(ctx);
        }
        LanteMexFactory.createLanteMex(getAnalyticsSession())
                .trackClickAddToFav(targetIsFavorite, BaseLanteMexAS.FreestyleOperateChannel.MAIN);
    }

    /**
     * Needs an existing favorite record with a non-empty id; otherwise it returns without a
     * request or loading indicator. On success, removing the record by id fires favoriteObserver,
     * which refreshes the button.
     */
    private void dealCancelFavorite(@NonNull Context ctx) {
        TalsaLinOperateRecord record = communityManager.getPublishRecordManager()
                .getFavoriteLiveData().getValue();
        if (record == null) {
            FileLogger.debug(logTag, "cancelFavoriteTalsaLin : record is null");
            return;
        }
        String id = record.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        loadingData.setValue(new LabeledFlag(true, ""));
        MagicApi.cancelFavorite(id, new BusinessCallback<BaseEntity<Object>>(ctx, false, true, false) {
            @Override
            public void onFailure(BaseEntity<Object> baseEntity) {
                super.onFailure(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited_failed);
                loadingData.setValue(new LabeledFlag(false));
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> baseEntity) {
                super.onSuccess(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited);
                loadingData.setValue(new LabeledFlag(false));
                communityManager.getPublishRecordManager()
                        .cancelFavoriteById(id);
            }
        });
    }

    /**
     * The favorite button shows only for the user's own creation, and it counts as favorited
     * whenever a favorite record is present. Example: own creation with a record gives visible,
     * favorite, and the favorite icon.
     */
    private void checkAndUpdateFavoriteBtnData() {
        boolean isShow = communityManager.isOwnCreation();
        FavoriteBtnData newData;
        if (isShow) {
            boolean isFavorite = communityManager.getPublishRecordManager().getFavoriteLiveData().getValue() != null;
            int iconRes = isFavorite ? R.drawable.tmt_ic_favorite : R.drawable.tmt_ic_unfavorite;
            newData = new FavoriteBtnData(true, isFavorite, iconRes);
        } else {
            newData = new FavoriteBtnData(false);
        }
        if (!newData.equals(favoriteBtnData.getValue())) {
            FileLogger.debug(logTag, "checkAndUpdateFavoriteBtnData : favoriteBtnData=" + newData);
            favoriteBtnData.setValue(newData);
        }
    }

    /**
     * The inverse of the favorite rule: subscribe shows only when the creation is not the user's
     * own, with subscribed meaning a subscribe record is present; it uses the same two icons.
     */
    private void checkAndUpdateSubscribeBtnData() {
        boolean isOwn = communityManager.isOwnCreation();
        SubscribeBtnData newData;
        if (isOwn) {
            newData = new SubscribeBtnData(false);
        } else {
            boolean isSubscribed = communityManager.getPublishRecordManager().getSubscribeLiveData().getValue() != null;
            int iconRes = isSubscribed ? R.drawable.tmt_ic_favorite : R.drawable.tmt_ic_unfavorite;
            newData = new SubscribeBtnData(true, isSubscribed, iconRes);
        }
        if (!newData.equals(subscribeBtnData.getValue())) {
            FileLogger.debug(logTag, "checkAndUpdateSubscribeBtnData : subscribeBtnData=" + newData);
            subscribeBtnData.setValue(newData);
        }
    }

    private void checkAndUpdatePublishBtnData() {
        // The publish record is cast to TalsaLinPublishRecord, so any other record type stored
        // there throws ClassCastException.
        TalsaLinPublishRecord talsaLinOperateRecord = (TalsaLinPublishRecord) communityManager.getPublishRecordManager()
                .getPublishLiveData().getValue();
        PublishBtnData.PublishBtnState publishBtnState;
        String authorId = "";
        // No publish record means UN_PUBLISHED; otherwise state and author come from the record.
        if (talsaLinOperateRecord == null) {
            publishBtnState = PublishBtnData.PublishBtnState.UN_PUBLISHED;
        } else {
            publishBtnState = talsaLinOperateRecord.getPublishState();
            authorId = talsaLinOperateRecord.getAuthorId();
        }
        // Only NOT_ALLOW_PUBLISH gets the disabled background, and only PUBLISHED gets the
        // published icon, so UN_PUBLISHED shows the main background with the unpublish icon.
        int backgroundRes = publishBtnState == PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH ?
                R.drawable.tmt_shape_disable_circle : R.drawable.tmt_shape_main_circle;
        int icRes = publishBtnState == PublishBtnData.PublishBtnState.PUBLISHED
                ? R.drawable.tmt_ic_published : R.drawable.tmt_ic_unpublish;
        // The toast stays 0 except for NOT_ALLOW_PUBLISH, where isMine on the author picks between
        // the two messages; onClickSwitchPublish only shows a toast id above 0.
        int toast = 0;
        if (publishBtnState == PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH) {
            toast = TalsaLinVoConverter.isMine(authorId) ? R.string.tmt_effect_setting__this_effect_has_already_been_published
                    : R.string.tmt_effect_setting__published_by_others;
        }
        PublishBtnData newData = new PublishBtnData(publishBtnState, backgroundRes, icRes, toast);
        if (!newData.equals(publishBtnData.getValue())) {
            FileLogger.debug(logTag, "checkAndUpdatePublishBtnData : publishBtnData=" + newData);
            publishBtnData.setValue(newData);
        }
    }

    public MutableLiveData<SubscribeBtnData> getSubscribeBtnData() {
        return subscribeBtnData;
    }

    /**
     * Acts only when the text differs: it updates the count label, emits promptLiveData (which
     * reaches onPanelVisible), and clears the community selection when isDeselect is true. Setting
     * the same text does nothing, including no clear.
     */
    public void setPrompt(String prompt, boolean isDeselect) {
        if (!TextUtils.equals(getPromptText(), prompt)) {
            promptData.setText(prompt);
            updatePromptLengthText();
            promptLiveData.setValue(promptData);
            if (isDeselect) {
                clearCommunityUse();
            }
        }
    }

    /**
     * Unlike setPrompt this always emits, even for an unchanged value, so each call re-runs
     * onStepsChanged; isDeselect is also passed to StepsData.setStepsProgress.
     */
    public void setSteps(float adjustmentSteps, boolean isDeselect) {
        StepsData stepsData = this.stepsData.getValue();
        stepsData.setStepsProgress(adjustmentSteps, isDeselect);
        this.stepsData.setValue(stepsData);
        if (isDeselect) {
            clearCommunityUse();
        }
    }

    /**
     * Converts slider progress through setValueProgress, then emits the same object so
     * onGuidanceChanged rebuilds the material and effect params.
     */
    public void setGuidanceScale(float adjustmentScale, boolean isDeselect) {
        ScaleData controlnetScaleData = guidanceData.getValue();
        controlnetScaleData.setValueProgress(adjustmentScale);
        guidanceData.setValue(controlnetScaleData);
        if (isDeselect) {
            clearCommunityUse();
        }
    }

    /**
     * Same flow for the controlnet value through onControlnetChanged; isDeselect true marks a user
     * edit and drops the community selection.
     */
    public void setControlnetScale(float adjustmentScale, boolean isDeselect) {
        ControlnetParams controlnetScaleData = controlnetData.getValue();
        controlnetScaleData.setValueProgress(adjustmentScale);
        controlnetData.setValue(controlnetScaleData);
        if (isDeselect) {
            clearCommunityUse();
        }
    }

    /**
     * The fresh default instances fire each settings observer. The selected material is then
     * rebuilt from the reset values and the unchanged prompt, the applied effect is rewritten, and
     * finally the community selection is cleared.
     */
    public void resetSettingParams() {
        FileLogger.debug(logTag, "resetSettingParams");
        stepsData.setValue(new StepsData());
        guidanceData.setValue(new ScaleData());
        controlnetData.setValue(new ControlnetParams());
        onPanelVisible();
        updateEffectFromParams();
        clearCommunityUse();
    }

    /**
     * Emits when either the text or the count label changed, so the first call can emit even for
     * identical text if the label was not yet set. It never touches the community selection.
     */
    private void updatePrompt(String prompt) {
        boolean change = false;
        if (!TextUtils.equals(prompt, getPromptText())) {
            promptData.setText(prompt);
            change = true;
        }
        boolean result = updatePromptLengthText();
        if (result || change) {
            FileLogger.debug(logTag, "updateTalsaLinEtData : talsaLinEtData=" + promptData);
            promptLiveData.setValue(promptData);
        }
    }

    private String getPromptText() {
        return promptData.getText();
    }

    /**
     * Builds "<length>/200" from the untrimmed text, using String.length, which counts UTF-16
     * chars; 12 chars gives "12/200". It returns whether the label changed and does not cut the
     * text.
     */
    private boolean updatePromptLengthText() {
        String text = getPromptText().length() + "/200";
        boolean change = false;
        if (!TextUtils.equals(text, promptData.getWordCountStr())) {
            promptData.setWordCountStr(text);
            change = true;
        }
        return change;
    }

    /**
     * A whitespace-only prompt trims to empty, so onPanelVisible selects defaultEffect for it.
     */
    private String getTrimmedPrompt() {
        return getPromptText().trim();
    }

    /**
     * Only acts when the applied material is a TalsaLinEffectData. It parses that effect's params
     * JSON, keeping its prompt, replaces the three settings with the current LiveData values, and
     * stores the result under FREE_CREATIVE.
     */
    private void updateEffectFromParams() {
        TalsaLinEffectData talsaLinEffectData = getTalsaLinEffect();
        if (talsaLinEffectData != null) {
            PromptAndParamsEntity promptAndParamsEntity = PromptAndParamsEntity.
                    createPromptAndParamsEntityByJson(talsaLinEffectData.getEffectParams());
            promptAndParamsEntity.setSteps(stepsData.getValue().getSteps());
            promptAndParamsEntity.setGuidanceScale(guidanceData.getValue().getValue());
            promptAndParamsEntity.setControlnetScale(controlnetData.getValue().getValue());
            talsaLinEffectData = new TalsaLinEffectData(promptAndParamsEntity);
            effectStore.updateEffect(PelriRiaType.FREE_CREATIVE, talsaLinEffectData);
        }
    }

    /**
     * Converts a server result for the PANEL channel and makes it the community selection; a null
     * conversion leaves the selection as it was. Setting a selection fires communityObserver,
     * which writes its prompt and settings back into this panel.
     */
    private void updateCommunityUseFreestyle(@NonNull TalsaLin talsaLin, @NonNull String from) {
        FileLogger.debug(logTag, "updateCommunityUseFreestyle function=" + from);
        TalsaLinVo talsaLinVo = TalsaLinVoConverter.convert(TalsaLinChannel.PANEL, talsaLin, null);
        if (talsaLinVo != null) {
            communityManager.setCommunitySelection(CommunitySelectionFactory.toSelectFreestyle(talsaLinVo));
        }
    }

    /**
     * A null selection is skipped by onCommunityUseChanged, so the fields keep their current
     * values.
     */
    private void clearCommunityUse() {
        communityManager.setCommunitySelection(null);
    }

    /**
     * A prompt change only rebuilds the selected material; the applied effect's params are not
     * rewritten here.
     */
    private void onPromptDataChanged(TalsaLinEtData etData) {
        onPanelVisible();
    }

    /**
     * Setting changes rebuild the selected material and then rewrite the applied effect's params
     * with the new values.
     */
    private void onStepsChanged(StepsData steps) {
        onPanelVisible();
        updateEffectFromParams();
    }

    private void onGuidanceChanged(ScaleData scaleData) {
        onPanelVisible();
        updateEffectFromParams();
    }

    private void onControlnetChanged(ControlnetParams scaleData) {
        onPanelVisible();
        updateEffectFromParams();
    }

    public LiveData<PublishBtnData> getPublishBtnData() {
        return publishBtnData;
    }

    public LiveData<LabeledFlag> getLoadingData() {
        return loadingData;
    }

    public LiveData<FavoriteBtnData> getFavoriteBtnData() {
        return favoriteBtnData;
    }

    public LiveData<TalsaLinEtData> getPromptData() {
        return promptLiveData;
    }

    public LiveData<ScaleData> getGuidanceData() {
        return guidanceData;
    }

    public LiveData<ControlnetParams> getControlnetData() {
        return controlnetData;
    }

    public LiveData<StepsData> getStepsData() {
        return stepsData;
    }

    public LiveData<ShowHideFavoritePublishBtn> getVisibilityData() {
        return visibilityData;
    }

    public LiveData<OneShotValue<BooleanListenerHolder>> getDialogData() {
        return dialogData;
    }

    /**
     * NOT_ALLOW_PUBLISH only shows the stored toast, if any, and tracks nothing. PUBLISHED
     * cancels, through a confirm dialog while the reminder is enabled. Any other state publishes.
     * The click is tracked with the target state even when a dialog is shown.
     */
    public void onClickSwitchPublish(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealClickSwitchPublish");
        PublishBtnData publishBtnData = this.publishBtnData.getValue();
        if (publishBtnData == null) {
            FileLogger.error(logTag, "dealClickSwitchPublish : publishBtnData is null");
            return;
        }
        PublishBtnData.PublishBtnState publishBtnState = publishBtnData.getPublishBtnState();
        if (publishBtnState == PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH) {
            int toastRes = publishBtnData.getNotAllowPublishToastResId();
            if (toastRes > 0) {
                ToastUtils.showShort(toastRes);
            }
        } else {
            boolean targetIsPublish = false;
            if (publishBtnState == PublishBtnData.PublishBtnState.PUBLISHED) {
                if (UserConfig.isCancelPublishReminderEnabled()) {
                    // The holder's listener gets the dialog's no-remind choice and forwards it to
                    // confirmCancelPublish together with the same context.
                    dialogData.setValue(new OneShotValue<>(new BooleanListenerHolder(isNoRemind -> confirmCancelPublish(ctx, isNoRemind))));
                } else {
                    dealCancelPublish(ctx);
                }
            } else {
                targetIsPublish = true;
                dealPublish(ctx);
            }
            LanteMexFactory.createLanteMex(getAnalyticsSession())
                    .trackClickPublish(targetIsPublish, BaseLanteMexAS.FreestyleOperateChannel.MAIN);
        }
    }

    /**
     * Toggles relative to the current subscribe state and tracks it through the same
     * add-to-favorite click event as the favorite button.
     */
    public void onClickSwitchSubscribe(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealClickSwitchSubscribe");
        SubscribeBtnData subscribeBtnData = this.subscribeBtnData.getValue();
        if (subscribeBtnData == null) {
            FileLogger.error(logTag, "dealClickSwitchSubscribe : subscribeBtnData is null");
            return;
        }
        boolean targetIsSubscribe = !subscribeBtnData.isSubscribe();
        if (targetIsSubscribe) {
            dealClickSubscribe(ctx);
        } else {
            dealCancelSubscribe(ctx);
        }
        LanteMexFactory.createLanteMex(getAnalyticsSession())
                .trackClickAddToFav(targetIsSubscribe, BaseLanteMexAS.FreestyleOperateChannel.MAIN);
    }

    /**
     * Same shape as dealCancelFavorite for the subscribe record: it needs a record with a
     * non-empty id, and on success removes it by id, which fires subscribeObserver.
     */
    private void dealCancelSubscribe(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealCancelSubscribe");
        TalsaLinOperateRecord record = communityManager.getPublishRecordManager()
                .getSubscribeLiveData().getValue();
        if (record == null) {
            FileLogger.debug(logTag, "dealCancelSubscribe : record is null");
            return;
        }
        String id = record.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        loadingData.setValue(new LabeledFlag(true, ""));
        MagicApi.cancelSubscribe(id, new BusinessCallback<BaseEntity<Object>>(ctx, false, true, false) {
            @Override
            public void onFailure(BaseEntity<Object> baseEntity) {
                super.onFailure(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited_failed);
                loadingData.setValue(new LabeledFlag(false));
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> baseEntity) {
                super.onSuccess(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited);
                loadingData.setValue(new LabeledFlag(false));
                communityManager.getPublishRecordManager()
                        .cancelSubscribeById(id);
            }
        });
    }

    /**
     * The id comes from the current community selection, so with no selection it logs and returns
     * without a request. On success the subscribe record is stored by that id, refreshing the
     * button through subscribeObserver.
     */
    private void dealClickSubscribe(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealClickSubscribe");
        String id = getCommunityUseFreestyleId("dealClickSubscribe");
        if (TextUtils.isEmpty(id)) {
            FileLogger.error(logTag, "dealClickSubscribe : id is null");
            return;
        }
        loadingData.setValue(new LabeledFlag(true, ""));
        MagicApi.subscribeCreative(id, new BusinessCallback<BaseEntity<Object>>(ctx, false, true, false) {
            @Override
            public void onFailure(BaseEntity<Object> baseEntity) {
                super.onFailure(baseEntity);
                loadingData.setValue(new LabeledFlag(false));
                ToastUtils.showShort(R.string.tmt_effect_setting__favorite_failed);
                LanteMexFactory.createLanteMex(getAnalyticsSession())
                        .trackResultAddToFav(false, false);
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> baseEntity) {
                super.onSuccess(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__favorited);
                loadingData.setValue(new LabeledFlag(false));
                communityManager.getPublishRecordManager()
                        .recordSubscribeById(id);
                LanteMexFactory.createLanteMex(getAnalyticsSession())
                        .trackResultAddToFav(true, false);
            }
        });
    }

    /**
     * Sends the applied effect's params JSON and does nothing when the applied material is not a
     * TalsaLinEffectData. Loading is turned off first in every callback path.
     */
    private void dealPublish(@NonNull Context ctx) {
        TalsaLinEffectData talsaLinEffectData = getTalsaLinEffect();
        if (talsaLinEffectData == null) {
            FileLogger.error(logTag, "dealPublish : talsaLinEffectData is null");
            return;
        }
        loadingData.setValue(new LabeledFlag(true, ""));
        MagicApi.publishCreative(talsaLinEffectData.getEffectParams(), new BusinessCallback<BaseEntity<TalsaLin>>(ctx, false, true, false) {
            @Override
            public void onFailure(BaseEntity<TalsaLin> baseEntity) {
                super.onFailure(baseEntity);
                loadingData.setValue(new LabeledFlag(false));
                boolean isHandle = false;
                // Only this status with a non-null payload is handled specially; any other failure
                // falls through to the generic publish-failed toast and result.
                if (baseEntity != null && baseEntity.getStatus() == 4037) {
                    TalsaLin talsaLin = baseEntity.getPayload();
                    if (talsaLin != null) {
                        isHandle = true;
                        String authorId = talsaLin.getAuthorId();
                        // The key is built from the payload's own params together with the current
                        // account code, so the record matches the entity that was sent.
                        TalsaLinOperateRecordKey key = RecordKeys.createKey(PromptAndParamsEntity.createPromptAndParamsEntityByJson(talsaLin.getPromptAndParamsStr()), AccountMemory.getInstance().getCode());
                        // Example: payload author equal to the account code gives PUBLISHED, so
                        // the button shows the published icon and the next click offers cancel;
                        // any other author gives NOT_ALLOW_PUBLISH with the disabled background.
                        PublishBtnData.PublishBtnState publishBtnState = TextUtils.equals(authorId, AccountMemory.getInstance().getCode()) ? PublishBtnData.PublishBtnState.PUBLISHED : PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH;
                        communityManager.getPublishRecordManager()
                                .recordPublish(key, new TalsaLinPublishRecord(talsaLin.getPublishId(), authorId, publishBtnState));
                        ToastUtils.showShort(TalsaLinVoConverter.isMine(talsaLin.getAuthorId()) ? R.string.tmt_effect_setting__this_effect_has_already_been_published
                                : R.string.tmt_effect_setting__published_by_others);
                        LanteMexFactory.createLanteMex(getAnalyticsSession())
                                .trackResultPublish(BaseLanteMexAS.ResultPublishValue.FAILED_BY_HAS_PUBLISHED);
                    }
                }
                if (!isHandle) {
                    ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
                    LanteMexFactory.createLanteMex(getAnalyticsSession())
                            .trackResultPublish(BaseLanteMexAS.ResultPublishValue.COMMON_FAILED);
                }
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<TalsaLin> baseEntity) {
                super.onSuccess(baseEntity);
                loadingData.setValue(new LabeledFlag(false));
                TalsaLin talsaLin = baseEntity.getPayload();
                // A success without payload is reported exactly like a generic failure, and no
                // record is written.
                if (talsaLin == null) {
                    FileLogger.error(logTag, "dealPublish : talsaLin is null");
                    ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
                    LanteMexFactory.createLanteMex(getAnalyticsSession())
                            .trackResultPublish(BaseLanteMexAS.ResultPublishValue.COMMON_FAILED);
                    return;
                }
                ToastUtils.showShort(R.string.tmt_effect_setting__published);
                LanteMexFactory.createLanteMex(getAnalyticsSession())
                        .trackResultPublish(BaseLanteMexAS.ResultPublishValue.SUCCESS);
                // Making the result the community selection fires communityObserver; the publish
                // record is then stored with PUBLISHED, which refreshes the publish button through
                // publishObserver.
                updateCommunityUseFreestyle(talsaLin, "publishTalsaLin");
                TalsaLinOperateRecordKey key = RecordKeys.createKeyFromCreative(talsaLin);
                communityManager.getPublishRecordManager()
                        .recordPublish(key, new TalsaLinPublishRecord(talsaLin.getPublishId(), talsaLin.getAuthorId(),
                                PublishBtnData.PublishBtnState.PUBLISHED));
            }
        });
    }

    /**
     * Needs a publish record with a non-empty id. On success it removes the record by id, so
     * checkAndUpdatePublishBtnData falls back to UN_PUBLISHED.
     */
    private void dealCancelPublish(@NonNull Context ctx) {
        FileLogger.debug(logTag, "dealCancelPublish");
        TalsaLinOperateRecord record = communityManager.getPublishRecordManager()
                .getPublishLiveData().getValue();
        if (record == null) {
            FileLogger.debug(logTag, "dealCancelPublish : record is null");
            return;
        }
        String id = record.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        loadingData.setValue(new LabeledFlag(true, ""));
        MagicApi.cancelPublish(id, new BusinessCallback<BaseEntity<Object>>(ctx, false, true, false) {
            @Override
            public void onFailure(BaseEntity<Object> baseEntity) {
                super.onFailure(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__cancel_publish_failed);
                loadingData.setValue(new LabeledFlag(false));
                LanteMexFactory.createLanteMex(getAnalyticsSession()).trackResultUnpublish(false);
            }

            @Override
            public void onSuccess(@NonNull BaseEntity<Object> baseEntity) {
                super.onSuccess(baseEntity);
                ToastUtils.showShort(R.string.tmt_effect_setting__unpublished);
                loadingData.setValue(new LabeledFlag(false));
                communityManager.getPublishRecordManager()
                        .cancelPublishById(id);
                LanteMexFactory.createLanteMex(getAnalyticsSession()).trackResultUnpublish(true);
            }
        });
    }

    /**
     * First requests one rendered frame, then uploads it with the params JSON. Loading stays on
     * across both steps and is turned off in every outcome, including onClosed when no frame
     * arrives.
     */
    private void favoriteTalsaLin(@NonNull Context ctx) {
        TalsaLinEffectData talsaLinEffectData = getTalsaLinEffect();
        if (talsaLinEffectData == null) {
            FileLogger.error(logTag, "favoriteTalsaLin : effected is null");
            return;
        }
        String promptAndParamsJson = talsaLinEffectData.getEffectParams();
        FileLogger.debug(logTag, "favoriteTalsaLin : promptAndParamsJson=" + promptAndParamsJson);
        loadingData.setValue(new LabeledFlag(true, ""));
        effectStore.requestOneFrame(new FrameCallback() {
            @Override
            public void onFrame(@NonNull Bitmap bitmap) {
                FileLogger.debug(logTag, "onGetOneFrameSuccess");
                MagicApi.submitFavorite(promptAndParamsJson, bitmap, new BusinessCallback<BaseEntity<TalsaLin>>(ctx, false, true, false) {
                    @Override
                    public void onFailure(BaseEntity<TalsaLin> baseEntity) {
                        super.onFailure(baseEntity);
                        loadingData.setValue(new LabeledFlag(false));
                        boolean isHandle = false;
                        // This status with a payload is treated as already favorited: the favorite
                        // record is stored and success is reported, but unlike onSuccess the
                        // community selection is not changed.
                        if (baseEntity != null && 4036 == baseEntity.getStatus()) {
                            TalsaLin talsaLin = baseEntity.getPayload();
                            if (talsaLin != null) {
                                isHandle = true;
                                communityManager.getPublishRecordManager()
                                        .recordFavorite(RecordKeys.createKeyFromCreative(talsaLin),
                                                new TalsaLinOperateRecord(talsaLin.getFavoriteId(), talsaLin.getAuthorId()));
                                ToastUtils.showShort(R.string.tmt_effect_setting__favorited);
                                LanteMexFactory.createLanteMex(getAnalyticsSession())
                                        .trackResultAddToFav(true, true);
                            }
                        }
                        if (!isHandle) {
                            ToastUtils.showShort(R.string.tmt_effect_setting__favorite_failed);
                            LanteMexFactory.createLanteMex(getAnalyticsSession())
                                    .trackResultAddToFav(false, true);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull BaseEntity<TalsaLin> baseEntity) {
                        super.onSuccess(baseEntity);
                        loadingData.setValue(new LabeledFlag(false));
                        TalsaLin talsaLin = baseEntity.getPayload();
                        // A success without payload gives a failure toast with no record and no
                        // result tracking.
                        if (talsaLin == null) {
                            FileLogger.error(logTag, "favoriteTalsaLin onSuccess : talsaLin is null");
                            ToastUtils.showShort(R.string.tmt_effect_setting__favorite_failed);
                            return;
                        }
                        ToastUtils.showShort(R.string.tmt_effect_setting__favorited);
                        updateCommunityUseFreestyle(talsaLin, "favoriteTalsaLin");
                        communityManager.getPublishRecordManager()
                                .recordFavorite(RecordKeys.createKeyFromCreative(talsaLin),
                                        new TalsaLinOperateRecord(talsaLin.getFavoriteId(), talsaLin.getAuthorId()));
                        LanteMexFactory.createLanteMex(getAnalyticsSession())
                                .trackResultAddToFav(true, true);
                    }
                });
            }

            @Override
            public void onClosed() {
                FileLogger.debug(logTag, "onGetOneFrameTimeout");
                ToastUtils.showShort(R.string.tmt_effect_setting__favorite_failed);
                loadingData.setValue(new LabeledFlag(false));
                LanteMexFactory.createLanteMex(getAnalyticsSession())
                        .trackResultAddToFav(false, true);
            }
        });
    }

    /**
     * Returns null when there is no community selection; callers treat null and empty the same
     * through TextUtils.isEmpty.
     */
    private String getCommunityUseFreestyleId(@NonNull String from) {
        CommunityUseData communityUseData = communityManager.getCommunitySelection().getValue();
        String result = null;
        if (communityUseData != null) {
            result = communityUseData.getId();
        }
        FileLogger.debug(logTag, from + " : getCommunityUseFreestyleId id=" + result);
        return result;
    }

    /**
     * Built on first use so every tracking call after that shares one EffectOptions instance.
     */
    private LanteMexFactory.EffectOptions getAnalyticsSession() {
        if (analyticsSession == null) {
            analyticsSession = new LanteMexFactory.EffectOptions(panelConfig.isDraggable());
        }
        return analyticsSession;
    }

    /**
     * A change of the applied effect re-checks button visibility with animation, as a pending
     * effect change does.
     */
    @Override
    protected void onEffectDataChanged(@NonNull PelriRiaModel pelriRiaEffectData) {
        checkAndShowFavoriteAndPublishBtn(true);
    }

    @Override
    protected void onCleared() {
        // Removes exactly the five field-held observers and then sets cleared, so an asset load
        // that completes later skips registering them.
        super.onCleared();
        effectStore.getPendingEffect().removeObserver(pendingEffectObserver);
        communityManager.getCommunitySelection().removeObserver(communityObserver);
        communityManager.getPublishRecordManager()
                .getFavoriteLiveData().removeObserver(favoriteObserver);
        communityManager.getPublishRecordManager()
                .getSubscribeLiveData().removeObserver(subscribeObserver);
        communityManager.getPublishRecordManager()
                .getPublishLiveData().removeObserver(publishObserver);
        cleared = true;
    }

    @Override
    public void updatePanelVisibility(int visibility) {
        // The base call runs first so the visibility field read by
        // checkAndShowFavoriteAndPublishBtn is current; the check runs without animation.
        super.updatePanelVisibility(visibility);
        checkAndShowFavoriteAndPublishBtn(false);
    }

    @Override
    protected void onPanelVisible() {
        // Runs after every prompt or settings change, not only on visibility; it selects
        // defaultEffect for an empty trimmed prompt and otherwise a freshly built
        // TalsaLinEffectData.
        String prompt = getTrimmedPrompt();
        PelriRiaModel pelriRiaEffectData;
        if (TextUtils.isEmpty(prompt)) {
            pelriRiaEffectData = defaultEffect;
        } else {
            pelriRiaEffectData = buildEffectData(prompt);
        }
        effectStore.setSelectedMaterial(pelriRiaEffectData);
    }

    /**
     * Null unless the applied effect is a TalsaLinEffectData.
     */
    private TalsaLinEffectData getTalsaLinEffect() {
        PelriRiaModel effectData = effectStore.getMaterialLiveData().getValue();
        TalsaLinEffectData talsaLinEffectData = null;
        // instanceof is also false for a null material value, so a store with no material yields
        // null.
        if (effectData instanceof TalsaLinEffectData) {
            talsaLinEffectData = (TalsaLinEffectData) effectData;
        }
        return talsaLinEffectData;
    }
}
