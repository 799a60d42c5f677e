/*
 * Manages community creations on top of a generation controller: it keeps the selected community
 * item, derives a key for it, and sends subscribe, favorite, publish, retry, republish and delete
 * requests. Two LiveData values form its shared state: the community selection, and the selected
 * key, which is recomputed whenever the selection or the controller's material changes. Each
 * request calls onStart on the caller's RequestCallback, then on success onSuccess followed by
 * every registered TalsaLinListener, which include the operation recorder built in the
 * constructor. Failures share one error path, and publish, unpublish and delete outcomes are also
 * sent to analytics.
 */
package talsalin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model.PublishBtnData;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.callback.BusinessCallback;
import app.conference.ConferenceMemory;
import app.error.ErrorInfo;
import app.selrovia.TalsaLinVoConverter;
import app.alvovio.TalsaLinOperateRecord;
import app.alvovio.TalsaLinOperateRecordKey;
import app.alvovio.TalsaLinOperateRecorder;
import app.alvovio.TalsaLinPublishRecord;
import app.alvovio.TalsaLinRecorder;
import app.alvovio.RecordKeys;
import app.magic.api.MagicApi;
import app.pelriria.PelriRiaGenerateController;
import app.belvavan.TalsaLinEffectData;
import app.belvavan.PelriRiaModel;
import app.util2.FileLogger;
import lantemex.LanteMexFactory;

/**
 * Must be built and used on the main thread for its LiveData work: the constructor calls
 * observeForever and the selection and key updates call setValue, both of which LiveData requires
 * to run there.
 */
public class TalsaLinHandler implements TalsaLinManager{

    /**
     * Source of the applied material that the key depends on; it also receives the material and
     * the conference state when a community item is used.
     */
    @NonNull
    private final PelriRiaGenerateController viewModel;

    /**
     * The community item currently in use, or null or unset when there is none;
     * getCurrentAuthorId, the recorder's source and the key computation all read it.
     */
    private final MutableLiveData<CommunityUseData> communitySelection = new MutableLiveData<>();
    /**
     * Non-null only while the applied material is a TalsaLinEffectData and a community
     * selection exists. It is recomputed whenever either of them changes.
     */
    private final MutableLiveData<TalsaLinKey> selectedFreestyleKey = new MutableLiveData<>();
    /**
     * Read only when the analytics options are first built, so changes made after that do not
     * reach analytics.
     */
    private boolean fromCommunity;

    /**
     * Kept in a field so release can remove the same observer instance it registered.
     */
    private final Observer<PelriRiaModel> sourceObserver = (this::onSourceChanged);

    @NonNull
    private final Context context;

    /**
     * Built lazily by getAnalyticsTracker and then reused for every tracked event.
     */
    private LanteMexFactory.EffectOptions analyticsTracker;


    /**
     * Owns the favorite, subscribe and publish records; it is also registered as a listener, so
     * successful requests update it.
     */
    @NonNull
    private final TalsaLinOperateRecorder publishRecordManager;

    /**
     * Notified in insertion order after each successful request; addListener keeps entries unique.
     */
    @NonNull
    private final List<TalsaLinListener> listeners = new ArrayList<>();

    public TalsaLinHandler(@NonNull PelriRiaGenerateController viewModel) {
        this.viewModel = viewModel;
        this.context = BaseApplication.getInstance();
        // The recorder reaches the selection and author through this source, so it gets the
        // handler's live LiveData and a freshly computed author rather than values captured at
        // construction.
        this.publishRecordManager = new TalsaLinOperateRecorder(viewModel, new TalsaLinRecorder.TalsaLinSource() {
            @Override
            @NonNull
            public LiveData<CommunityUseData> getCommunityState() {
                return TalsaLinHandler.this.communitySelection;
            }

            @Override
            public String getAuthorId() {
                return TalsaLinHandler.this.getCurrentAuthorId();
            }
        });
        // Added before any caller can register, so the recorder comes first in every notification
        // loop until release clears the list.
        addListener(publishRecordManager);
        // observeForever delivers the current material at once if the LiveData already holds one,
        // which runs updateFreestyleKey while the selection is still empty and so leaves the key
        // null.
        viewModel.getMaterialLiveData().observeForever(sourceObserver);
        // A fresh MutableLiveData holds no value, so this registration triggers no immediate call;
        // each later setValue on the selection recomputes the key.
        communitySelection.observeForever(this::onCommunitySelectionChanged);
    }

    @Override
    public void release() {
        FileLogger.debug("TalsaLinHandler", "release");
        // The recorder is released first, then the listener list and the material observer are
        // dropped; after this, request results notify no listener and material changes no longer
        // recompute the key.
        publishRecordManager.release();
        listeners.clear();
        viewModel.getMaterialLiveData().removeObserver(sourceObserver);
    }

    @Override
    public void addListener(@NonNull TalsaLinListener listener) {
        // Duplicate registrations are ignored, so a listener is notified once per event however
        // often it is added.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(@NonNull TalsaLinListener listener) {
        // Removing a listener that was never added does nothing.
        this.listeners.remove(listener);
    }


    @Override
    public LiveData<CommunityUseData> getCommunitySelection() {
        return this.communitySelection;
    }


    @Override
    public void setFromCommunity(boolean fromCommunity) {
        this.fromCommunity = fromCommunity;
    }


    @Override
    public LiveData<TalsaLinKey> getSelectedFreestyleKey() {
        return this.selectedFreestyleKey;
    }



    /**
     * Returns the selected community item's author when one is selected, otherwise the account
     * code from AccountMemory. For example, a selection by author "u2" gives "u2", and no
     * selection gives the account's own code.
     */
    public String getCurrentAuthorId() {
        String currentUserId = AccountMemory.getInstance().getCode();
        CommunityUseData communitySelectFreestyle = this.communitySelection.getValue();
        return communitySelectFreestyle != null ? communitySelectFreestyle.getAuthorId() : currentUserId;
    }

    @Override
    public boolean isOwnCreation() {
        // TextUtils.equals treats two nulls as equal, so with no selection this is true; a
        // selection by another author, such as "u2" against account "u1", gives false.
        return TextUtils.equals(getCurrentAuthorId(), AccountMemory.getInstance().getCode());
    }

    @Override
    public void useTalsaLinFromCommunity(@NonNull TalsaLinVo talsaLinVo) {
        FileLogger.debug("TalsaLinHandler", "useTalsaLinFromCommunity : talsaLinVo=" + talsaLinVo);
        // The order is records first, then the selection, then the material, then the conference
        // state handed to the controller. Setting the selection runs updateFreestyleKey
        // synchronously through its observer.
        updateRecordFromCommunity(talsaLinVo);

        CommunityUseData communityUseData = CommunitySelectionFactory.toSelectFreestyle(talsaLinVo);
        setCommunitySelection(communityUseData);
        PelriRiaModel promptState = createPromptState(talsaLinVo);
        // The material is a TalsaLinEffectData, the type updateFreestyleKey requires before it
        // produces a key.
        viewModel.setSelectedMaterial(promptState);

        PelriRiaGenerateController.StartGenerateParams accountState = buildAccountState();
        // Conference state is read at call time, so it reflects whether the media engine is active
        // right now.
        viewModel.addCallback(accountState);
    }

    @Override
    public void setCommunitySelection(@Nullable CommunityUseData communityUseData) {
        // Objects.equals makes this null-safe and skips equal values, so observers, and with them
        // the key update, fire only on a real change. Passing null clears the selection.
        if (!Objects.equals(this.communitySelection.getValue(), communityUseData)) {
            FileLogger.debug("TalsaLinHandler", "updateCommunitySelectFreestyle : communitySelectFreestyle=" + communityUseData);
            this.communitySelection.setValue(communityUseData);
        }
    }

    private TalsaLinEffectData createPromptState(@NonNull TalsaLinVo talsaLinVo) {
        PromptAndParamsEntity promptAndParamsEntity = talsaLinVo.getPromptAndParamsEntity();
        TalsaLinEffectData promptState = new TalsaLinEffectData(promptAndParamsEntity);
        return promptState;
    }

    @NonNull
    private PelriRiaGenerateController.StartGenerateParams buildAccountState() {
        // conferenceUri is null whenever the media engine is inactive, and the conference info is
        // read only when it is active.
        boolean inConference = ConferenceMemory.getInstance().getMediaEngine().isActive();
        String conferenceUri = inConference ? ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri() : null;
        return new PelriRiaGenerateController.StartGenerateParams(inConference, conferenceUri);
    }

    private void updateRecordFromCommunity(@NonNull TalsaLinVo talsaLinVo) {
        FileLogger.debug("TalsaLinHandler", "updateRecordWhenUseTalsaLinFromCommunity : talsaLinVo=" + talsaLinVo);
        // Favorite and subscribe records are only added here, never removed, and only when the
        // item's flags are set; the publish record is written in every case.
        TalsaLinOperateRecordKey key = RecordKeys.createKeyFromVo(talsaLinVo);
        TalsaLinOperateRecord record = new TalsaLinOperateRecord(talsaLinVo.getId(), talsaLinVo.getAuthorId());
        if (talsaLinVo.isFavorite()) {
            publishRecordManager.recordFavorite(key, record);
            FileLogger.debug("TalsaLinHandler", "updateRecordWhenUseTalsaLinFromCommunity : is favorite");
        }

        if (talsaLinVo.isSubscribed()) {
            publishRecordManager.addSubscribeRecord(key, record);
            FileLogger.debug("TalsaLinHandler", "updateRecordWhenUseTalsaLinFromCommunity : is subscribed");
        }

        // The account's own item in PUBLISH_SUCCESS or PUBLISHING gives PUBLISHED, any other state
        // of its own item gives UN_PUBLISHED, and another author's item gives NOT_ALLOW_PUBLISH.
        // Example: author "u1" matching the account with state PUBLISHING yields PUBLISHED, while
        // author "u2" yields NOT_ALLOW_PUBLISH whatever its state.
        PublishBtnData.PublishBtnState publishBtnState = TextUtils.equals(talsaLinVo.getAuthorId(), AccountMemory.getInstance().getCode()) ?
                (talsaLinVo.getPublishState() == TalsaLinVo.PublishState.PUBLISH_SUCCESS || talsaLinVo.getPublishState() == TalsaLinVo.PublishState.PUBLISHING ?
                        PublishBtnData.PublishBtnState.PUBLISHED
                        : PublishBtnData.PublishBtnState.UN_PUBLISHED)
                : PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH;


        TalsaLinPublishRecord talsaLinPublishRecord = new TalsaLinPublishRecord(talsaLinVo.getId(), talsaLinVo.getAuthorId(), publishBtnState);

        publishRecordManager.recordPublish(key, talsaLinPublishRecord);

        FileLogger.debug("TalsaLinHandler", "updateRecordWhenUseTalsaLinFromCommunity : talsaLinPublishRecord=" + talsaLinPublishRecord);
    }

    /**
     * Both observers ignore their argument and recompute the key from the current LiveData values,
     * so the result is the same whichever change arrives first.
     */
    private void onCommunitySelectionChanged(CommunityUseData communityUseData) {
        updateFreestyleKey();
    }

    private void onSourceChanged(PelriRiaModel pelriRiaModel) {
        updateFreestyleKey();
    }



    @Override
    @NonNull
    public TalsaLinRecorder getPublishRecordManager() {
        return publishRecordManager;
    }

    /**
     * Example: material is a TalsaLinEffectData and the selection has id "a" and author "u",
     * giving key ("a", "u"). Any other material, or no selection, gives null.
     */
    private void updateFreestyleKey() {
        boolean isTalsaLinEffected = viewModel.getMaterialLiveData().getValue() instanceof TalsaLinEffectData;
        CommunityUseData communityUseData = communitySelection.getValue();
        TalsaLinKey effectedFreestyleKey = isTalsaLinEffected && communityUseData != null ? new TalsaLinKey(communityUseData.getId(), communityUseData.getAuthorId()) : null;
        FileLogger.debug("TalsaLinHandler", "checkAndUpdateEffectedFreestyleKey : newKey=" + effectedFreestyleKey);
        // Setting only on change keeps the key's observers quiet when, for example, the material
        // switches between two TalsaLinEffectData values under the same selection.
        if (!Objects.equals(effectedFreestyleKey, this.selectedFreestyleKey.getValue())) {
            this.selectedFreestyleKey.setValue(effectedFreestyleKey);
        }
    }



    @Override
    public void subscribeTalsaLin(@NonNull TalsaLinChannel talsaLinChannel,
                                      @NonNull TalsaLinVo talsaLinVo,
                                      @NonNull RequestCallback<TalsaLinVo> requestCallback) {
        String talsaLinId = talsaLinVo.getId();
        FileLogger.debug("TalsaLinHandler", "subscribeTalsaLin : talsaLinChannel=" + talsaLinChannel + ",id=" + talsaLinId);
        // onStart runs synchronously before the request is sent; the outcome arrives later through
        // the BusinessCallback overrides below.
        requestCallback.onStart();
        MagicApi.subscribeCreative(talsaLinId, new BusinessCallback<BaseEntity<Object>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                // An empty response counts as a failure: a toast, then an error built from the
                // entity by dispatchError.
                super.onEmpty(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__favorite_failed);
                dispatchError("subscribeTalsaLin", requestCallback, entity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__favorited);
                // The caller gets back the same TalsaLinVo it passed in, since the response body
                // is not used.
                requestCallback.onSuccess(talsaLinVo);
                // The caller is told before the listeners, including the recorder. Listeners must
                // not add or remove listeners from these callbacks, since the loop walks the
                // ArrayList directly and would throw ConcurrentModificationException.
                for (TalsaLinListener listener : listeners) {
                    listener.onSubscribed(talsaLinChannel, talsaLinVo);
                }
            }
        });
    }

    @Override
    public void cancelSubscribe(@NonNull TalsaLinChannel talsaLinChannel,
                                              @NonNull String publishId,
                                              @NonNull RequestCallback<Object> requestCallback) {
        FileLogger.debug("TalsaLinHandler", "cancelSubscribeTalsaLin : talsaLinChannel=" + talsaLinChannel + ",publishId=" + publishId);

        requestCallback.onStart();
        MagicApi.cancelSubscribe(publishId, new BusinessCallback<BaseEntity<Object>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited_failed);
                dispatchError("cancelSubscribeTalsaLin", requestCallback, entity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited);

                // The response body is unused, so success is reported with a new Object.
                requestCallback.onSuccess(new Object());
                for (TalsaLinListener listener : listeners) {
                    listener.onSubscriptionRemoved(talsaLinChannel, publishId);
                }
            }
        });
    }

    @Override
    public void cancelFavorite(@NonNull TalsaLinChannel talsaLinChannel,
                                                       @NonNull String favoriteId,
                                                       @NonNull RequestCallback<Object> requestCallback) {

        FileLogger.debug("TalsaLinHandler", "cancelFavoriteTalsaLin : talsaLinChannel=" + talsaLinChannel + ",favoriteId=" + favoriteId);

        requestCallback.onStart();
        MagicApi.cancelFavorite(favoriteId, new BusinessCallback<BaseEntity<Object>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited_failed);
                dispatchError("cancelFavoriteTalsaLin", requestCallback, entity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__un_favorited);

                requestCallback.onSuccess(new Object());
                for (TalsaLinListener listener : listeners) {
                    // Listeners receive the favorite id here, not a publish id.
                    listener.onFavoriteRemoved(talsaLinChannel, favoriteId);
                }
            }
        });
    }

    @Override
    public void publishTalsaLin(@NonNull TalsaLinChannel talsaLinChannel,
                                    @NonNull String promptInfoJson,
                                    @NonNull RequestCallback<TalsaLin> requestCallback) {
        FileLogger.debug("TalsaLinHandler", "publishTalsaLin : talsaLinChannel=" + talsaLinChannel + ",promptInfoJson=" + promptInfoJson);
        requestCallback.onStart();

        MagicApi.publishCreative(promptInfoJson, new BusinessCallback<BaseEntity<TalsaLin>>(context, false, true, false) {

            @Override
            public void onEmpty(BaseEntity<TalsaLin> entity) {
                super.onEmpty(entity);
                dealPublishFailed("publishTalsaLin", requestCallback, entity);
            }


            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TalsaLin> entity) {
                super.onBusinessSuccess(entity);
                TalsaLin talsaLin = entity.getPayload();
                BaseLanteMexAS.ResultPublishValue result;
                // A successful response without a payload still counts as a failure: error code 2,
                // the failure toast, no listener calls, and COMMON_FAILED tracked.
                if (talsaLin == null) {
                    ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
                    requestCallback.onError(new ErrorInfo(2, "publishTalsaLin : talsaLin is null"));
                    result = BaseLanteMexAS.ResultPublishValue.COMMON_FAILED;
                } else {
                    ToastUtils.showShort(R.string.tmt_effect_setting__published);

                    requestCallback.onSuccess(talsaLin);
                    for (TalsaLinListener listener : listeners) {
                        listener.onPublished(talsaLinChannel, talsaLin);
                    }
                    result = BaseLanteMexAS.ResultPublishValue.SUCCESS;
                }
                // Analytics is tracked once per response on both branches, after the callbacks.
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultPublish(result);

            }
        });
    }

    @Override
    public void cancelPublish(@NonNull TalsaLinChannel talsaLinChannel,
                              @NonNull String publishId,
                              @NonNull RequestCallback<Object> requestCallback) {

        FileLogger.debug("TalsaLinHandler", "cancelPublishTalsaLin : talsaLinChannel=" + talsaLinChannel + ",publishId=" + publishId);
        requestCallback.onStart();
        MagicApi.cancelPublish(publishId, new BusinessCallback<BaseEntity<Object>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__cancel_publish_failed);
                dispatchError("cancelPublishTalsaLin", requestCallback, entity);
                // Unpublish results are tracked as false on an empty response and true on success.
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultUnpublish(false);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__unpublished);

                requestCallback.onSuccess(new Object());
                for (TalsaLinListener listener : listeners) {
                    listener.onPublishCancelled(talsaLinChannel, publishId);
                }
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultUnpublish(true);
            }
        });
    }

    @Override
    public void retryPublish(@NonNull TalsaLinChannel talsaLinChannel,
                             @NonNull String publishId,
                             @NonNull RequestCallback<TalsaLin> requestCallback) {
        FileLogger.debug("TalsaLinHandler", "retryAfterPublishFailed : talsaLinChannel=" + talsaLinChannel + ",publishId=" + publishId);
        requestCallback.onStart();

        MagicApi.retryPublish(publishId, new BusinessCallback<BaseEntity<TalsaLin>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<TalsaLin> entity) {
                super.onEmpty(entity);
                // Uses the same failure handling as publishTalsaLin, including the 4037 case; only
                // the action name in the error message differs.
                dealPublishFailed("retryAfterPublishFailed", requestCallback, entity);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TalsaLin> entity) {
                super.onBusinessSuccess(entity);
                TalsaLin talsaLin = entity.getPayload();
                BaseLanteMexAS.ResultPublishValue result;
                if (talsaLin == null) {
                    ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
                    requestCallback.onError(new ErrorInfo(2, "retryAfterPublishFailed : talsaLin is null"));
                    result = BaseLanteMexAS.ResultPublishValue.COMMON_FAILED;
                } else {
                    ToastUtils.showShort(R.string.tmt_effect_setting__published);
                    requestCallback.onSuccess(talsaLin);
                    for (TalsaLinListener listener : listeners) {
                        // Listeners hear onRetried rather than onPublished, though the toast and
                        // analytics match a first publish.
                        listener.onRetried(talsaLinChannel, talsaLin);
                    }
                    result = BaseLanteMexAS.ResultPublishValue.SUCCESS;
                }
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultPublish(result);
            }
        });
    }

    @Override
    public void republish(@NonNull TalsaLinChannel talsaLinChannel,
                                            @NonNull String publishId,
                                            @NonNull RequestCallback<TalsaLin> requestCallback) {
        FileLogger.debug("TalsaLinHandler", "republishFreeStyle : talsaLinChannel=" + talsaLinChannel + ",publishId=" + publishId);
        requestCallback.onStart();

        MagicApi.republishCreative(publishId, new BusinessCallback<BaseEntity<TalsaLin>>(context, false, true, false) {

            @Override
            public void onEmpty(BaseEntity<TalsaLin> entity) {
                super.onEmpty(entity);
                dealPublishFailed("republishFreeStyle", requestCallback, entity);
            }


            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TalsaLin> entity) {
                super.onBusinessSuccess(entity);
                TalsaLin talsaLin = entity.getPayload();
                BaseLanteMexAS.ResultPublishValue result;
                if (talsaLin == null) {
                    ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
                    requestCallback.onError(new ErrorInfo(2, "republishFreeStyle : talsaLin is null"));
                    result = BaseLanteMexAS.ResultPublishValue.COMMON_FAILED;
                } else {
                    ToastUtils.showShort(R.string.tmt_effect_setting__published);
                    requestCallback.onSuccess(talsaLin);
                    for (TalsaLinListener listener : listeners) {
                        // Republish shares the publish failure path and reports success through
                        // onRepublished.
                        listener.onRepublished(talsaLinChannel, talsaLin);
                    }
                    result = BaseLanteMexAS.ResultPublishValue.SUCCESS;
                }
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultPublish(result);

            }
        });
    }

    @Override
    public void deletePublish(@NonNull TalsaLinChannel talsaLinChannel,
                              @NonNull String publishId,
                              @NonNull TalsaLinVo.PublishState publishState,
                              @NonNull RequestCallback<Object> requestCallback) {
        FileLogger.debug("TalsaLinHandler", "deletePublishTalsaLin : talsaLinChannel=" + talsaLinChannel + ",publishId=" + publishId);

        requestCallback.onStart();
        MagicApi.deletePublish(publishId, new BusinessCallback<BaseEntity<Object>>(context, false, true, false) {
            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                super.onEmpty(entity);
                ToastUtils.showShort(R.string.tmt_effect_setting__delete_failed);
                dispatchError("deletePublishTalsaLin", requestCallback, entity);
                // publishState is used only here and on success, where it is converted to tag the
                // delete analytics event.
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultDelMy(false, BaseLanteMexAS.toPublishState(publishState));
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                // Unlike the other successful requests, deletion shows no toast.
                requestCallback.onSuccess(new Object());
                for (TalsaLinListener listener : listeners) {
                    listener.onDeleted(talsaLinChannel, publishId);
                }
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultDelMy(true, BaseLanteMexAS.toPublishState(publishState));
            }
        });
    }

    /**
     * Handles an empty publish, retry or republish response. Only status 4037 with a payload gets
     * special treatment; everything else is a generic failure, and the caller's onError runs in
     * both cases.
     */
    private void dealPublishFailed(@NonNull String action,
                                   @NonNull RequestCallback<TalsaLin> requestCallback,
                                   BaseEntity<TalsaLin> entity) {
        FileLogger.debug("TalsaLinHandler", "dealPublishFailed : entity=" + entity);
        boolean isDealPublishFailed = false;
        // 4037: the effect is already published; the payload describes the existing publication
        if (entity != null && entity.getStatus() == 4037) {
            TalsaLin talsaLin = entity.getPayload();
            if (talsaLin != null) {
                isDealPublishFailed = true;
                String publishId = talsaLin.getPublishId();
                String authorId = talsaLin.getAuthorId();
                PromptAndParamsEntity promptAndParamsEntity = PromptAndParamsEntity.createPromptAndParamsEntityByJson(talsaLin.getPromptAndParamsStr());
                // The record key pairs the prompt entity parsed from the payload's JSON with the
                // account code from AccountMemory, not with the payload's author.
                TalsaLinOperateRecordKey talsaLinKey = RecordKeys.createKey(promptAndParamsEntity, AccountMemory.getInstance().getCode());

                // Example: a payload author equal to the account code gives PUBLISHED, and any
                // other author gives NOT_ALLOW_PUBLISH.
                PublishBtnData.PublishBtnState publishBtnState = TextUtils.equals(authorId, AccountMemory.getInstance().getCode()) ? PublishBtnData.PublishBtnState.PUBLISHED : PublishBtnData.PublishBtnState.NOT_ALLOW_PUBLISH;
                TalsaLinPublishRecord talsaLinPublishRecord = new TalsaLinPublishRecord(publishId, authorId, publishBtnState);
                publishRecordManager.recordPublish(talsaLinKey, talsaLinPublishRecord);
                ToastUtils.showShort(TalsaLinVoConverter.isMine(talsaLin.getAuthorId()) ? R.string.tmt_effect_setting__this_effect_has_already_been_published : R.string.tmt_effect_setting__published_by_others);
                LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultPublish(BaseLanteMexAS.ResultPublishValue.FAILED_BY_HAS_PUBLISHED);
            }
        }

        // Reached for a null entity, any status other than 4037, or 4037 with no payload.
        if (!isDealPublishFailed) {
            ToastUtils.showShort(R.string.tmt_effect_setting__publish_failed);
            LanteMexFactory.createLanteMex(getAnalyticsTracker()).trackResultPublish(BaseLanteMexAS.ResultPublishValue.COMMON_FAILED);
        }

        // The caller's error always comes last, after the records, toast and analytics.
        dispatchError(action, requestCallback, entity);
    }

    /**
     * Builds the analytics options from fromCommunity on first use and returns the same instance
     * afterwards. setFromCommunity must therefore be called before the first tracked result for it
     * to take effect.
     */
    private LanteMexFactory.EffectOptions getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = new LanteMexFactory.EffectOptions(fromCommunity);
        }

        return analyticsTracker;
    }

    /**
     * The raw RequestCallback type lets every request type share this path. The message becomes
     * the action name, " : ", then the server message, for example "publishTalsaLin : <msg>".
     */
    private void dispatchError(@NonNull String action,
                               @NonNull RequestCallback requestCallback,
                               BaseEntity entity) {
        int status;
        String msg;
        if (entity != null) {
            status = entity.getStatus();
            msg = entity.getMsg();
        } else {
            // A null entity is reported as status 1 with "network error"; for example, action
            // "deletePublishTalsaLin" gives ErrorInfo(1, "deletePublishTalsaLin : network error").
            // This differs from the code 2 used for a successful response with no payload.
            status = 1;
            msg = "network error";
        }
        requestCallback.onError(new ErrorInfo(status, action + " : " + msg));
    }
}
