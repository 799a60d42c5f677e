/*
 * Keeps the latest favorite, subscribe and publish results for each creative effect (prompt plus
 * generation parameters) and author id, and exposes through three LiveData the record that matches
 * the effect now being edited. Records come in through the record* methods or the TalsaLinListener
 * callbacks; each stores into one map and then refreshes that map's LiveData, and cancel*ById
 * finds a key by record id before removing it. The constructor observes the community state and
 * the material state forever, and a change in either recomputes the current key and refreshes all
 * three LiveData. Calls must come on the main thread, because every refresh ends in
 * LiveData.setValue.
 */
package app.alvovio;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.pelriria.PelriRiaGenerateController;
import app.belvavan.TalsaLinEffectData;
import app.belvavan.PelriRiaModel;
import app.util2.FileLogger;

import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model.PublishBtnData;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import talsalin.CommunityUseData;
import talsalin.TalsaLinListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 按当前免费创作效果（prompt和生图参数）记录收藏、订阅和发布的操作结果，
 * 并通过LiveData提供当前效果对应的记录
 */
public class TalsaLinOperateRecorder implements TalsaLinRecorder, TalsaLinListener {
    private static final String TAG = "TalsaLinOperateRecorder";

    /**
     * Favorite and subscribe records are keyed by effect plus author id; the record's getId() is
     * what cancelFavoriteById and cancelSubscribeById search for, since callers of those only know
     * the id.
     */
    private final Map<TalsaLinOperateRecordKey, TalsaLinOperateRecord> favoriteRecords = new HashMap<>();
    private final Map<TalsaLinOperateRecordKey, TalsaLinOperateRecord> subscribeRecords = new HashMap<>();
    private final Map<TalsaLinOperateRecordKey, TalsaLinPublishRecord> publishRecords = new HashMap<>();

    /**
     * Each LiveData holds the record stored under the current key, or null when there is no
     * current key or no record for it; only checkAndUpdateRecord and updatePublishRecord write
     * these.
     */
    private final MutableLiveData<TalsaLinOperateRecord> favoriteLiveData = new MutableLiveData<>();
    private final MutableLiveData<TalsaLinOperateRecord> subscribeLiveData = new MutableLiveData<>();
    private final MutableLiveData<TalsaLinPublishRecord> publishLiveData = new MutableLiveData<>();

    @NonNull
    private final PelriRiaGenerateController stateSource;
    /**
     * The observers are kept in fields so that release passes the very same instances to
     * removeObserver; a new method reference there would not match the one that was registered.
     */
    private final Observer<PelriRiaModel> stateObserver = this::onStateChanged;
    @NonNull
    private final TalsaLinSource communitySource;
    private final Observer<CommunityUseData> communityObserver = this::onCommunityChanged;

    /**
     * @param stateSource     免费创作的state（prompt和生图参数）
     * @param communitySource 社区数据和作者id的来源
     */
    public TalsaLinOperateRecorder(@NonNull PelriRiaGenerateController stateSource,
                                       @NonNull TalsaLinSource communitySource) {

        // Both sources are assigned before observing, because observeForever can call back at once
        // when a LiveData already holds a value, and that callback reads both fields through
        // getCurrentKey.
        this.stateSource = stateSource;
        this.communitySource = communitySource;

        // 监听社区数据变化
        communitySource.getCommunityState().observeForever(communityObserver);

        // 监听当前效果数据变化
        stateSource.getMaterialLiveData().observeForever(stateObserver);

    }

    /**
     * Scans every entry and compares the id with each record's getId() using TextUtils.equals,
     * which treats two nulls as equal; it returns the first match in HashMap order, or null. If
     * two keys hold records with the same id, one cancel call removes only one of them.
     */
    private TalsaLinOperateRecordKey findKey(@NonNull Map<TalsaLinOperateRecordKey, ? extends TalsaLinOperateRecord> map,
                                                 @NonNull String createdId) {
        for (Map.Entry<TalsaLinOperateRecordKey, ? extends TalsaLinOperateRecord> entry : map.entrySet()) {
            if (TextUtils.equals(createdId, entry.getValue().getId())) {
                return entry.getKey();
            }
        }
        return null;
    }

    // 社区数据发生变化
    private void onCommunityChanged(CommunityUseData data) {
        checkAndUpdateAllRecords();
    }

    // 免费创作的意图（prompt和生图参数视为一个状态）被改变
    private void onStateChanged(PelriRiaModel data) {
        checkAndUpdateAllRecords();
    }

    /**
     * The key depends on both the effect and the author id, so a change in either source can make
     * a different stored record current; all three kinds are refreshed together.
     */
    private void checkAndUpdateAllRecords() {
        FileLogger.debug(TAG, "checkAndUpdateAllEffectedRecord");
        updateFavoriteRecord();
        updateSubscribeRecord();
        updatePublishRecord();
    }

    /**
     * Example: records holds K→R and the LiveData holds null, so R is set. The effect then changes
     * to K2, which has no record: record is null and differs from R, so null is set. On the next
     * refresh the value is already null, so setValue(null) runs again and observers get null once
     * more.
     */
    private void checkAndUpdateRecord(@NonNull String type,
                                      @NonNull Map<TalsaLinOperateRecordKey, TalsaLinOperateRecord> records,
                                      @NonNull MutableLiveData<TalsaLinOperateRecord> liveData) {
        TalsaLinOperateRecordKey key = getCurrentKey();
        // 根据当前的effect匹配记录
        TalsaLinOperateRecord record = key != null ? records.get(key) : null;

        // 当前没有值或record变化时更新
        if (liveData.getValue() == null || !Objects.equals(record, liveData.getValue())) {
            FileLogger.debug(TAG, "checkAndUpdateEffectRecord-" + type + ": newRecord=" + record);
            // setValue only works on the main thread, so every record*, cancel* and listener
            // method, all of which end here or in updatePublishRecord, must be called there.
            liveData.setValue(record);
        }
    }

    // 更新收藏记录
    private void updateFavoriteRecord() {
        checkAndUpdateRecord("favorite", favoriteRecords, favoriteLiveData);
    }

    // 更新发布记录
    private void updatePublishRecord() {
        // This duplicates checkAndUpdateRecord because a Map of TalsaLinPublishRecord is not a
        // Map of TalsaLinOperateRecord in Java generics. Keep both rules in step.
        TalsaLinOperateRecordKey key = getCurrentKey();
        TalsaLinPublishRecord record = key != null ? publishRecords.get(key) : null;
        if (publishLiveData.getValue() == null || !Objects.equals(record, publishLiveData.getValue())) {
            FileLogger.debug(TAG, "checkAndUpdateEffectedPublishRecord: newRecord=" + record);
            publishLiveData.setValue(record);
        }
    }

    // 更新订阅记录
    private void updateSubscribeRecord() {
        checkAndUpdateRecord("subscribe", subscribeRecords, subscribeLiveData);
    }

    /**
     * Returns null when the material value is null or is some other PelriRiaModel; getCurrentKey
     * then yields null, and every refresh publishes null.
     */
    private TalsaLinEffectData getCurrentSession() {
        PelriRiaModel state = stateSource.getMaterialLiveData().getValue();
        return state instanceof TalsaLinEffectData ? (TalsaLinEffectData) state : null;
    }

    /**
     * The key pairs the current effect with communitySource.getAuthorId(), so a stored record
     * shows only when both its effect and its author id match.
     */
    private TalsaLinOperateRecordKey getCurrentKey() {
        TalsaLinEffectData session = getCurrentSession();
        return session != null ?
                RecordKeys.createKey(session.getPromptAndParamsEntity(), communitySource.getAuthorId()) : null;
    }

    /**
     * The removal reaches the LiveData only when the removed key is the current key; removing any
     * other key leaves the published value as it was.
     */
    public void removeFavoriteRecord(@NonNull TalsaLinOperateRecordKey key) {
        FileLogger.debug(TAG, "recordCancelFavorite : key=" + key);
        favoriteRecords.remove(key);
        updateFavoriteRecord();
    }

    public void removePublishRecord(@NonNull TalsaLinOperateRecordKey key) {
        FileLogger.debug(TAG, "recordCancelPublish : key=" + key);
        publishRecords.remove(key);
        updatePublishRecord();
    }

    public void removeSubscribeRecord(@NonNull TalsaLinOperateRecordKey key) {
        FileLogger.debug(TAG, "recordCancelSubscribe : key=" + key);
        subscribeRecords.remove(key);
        updateSubscribeRecord();
    }

    public void addSubscribeRecord(@NonNull TalsaLinOperateRecordKey key,
                                   @NonNull TalsaLinOperateRecord record
    ) {
        FileLogger.debug(TAG, "recordSubscribe : key=" + key + ",record=" + record);
        subscribeRecords.put(key, record);
        updateSubscribeRecord();
    }

    /**
     * After this call, changes in either source no longer refresh the LiveData, but record* and
     * cancel* calls still update the maps and push new values.
     */
    public void release() {
        FileLogger.debug(TAG, "release");
        stateSource.getMaterialLiveData().removeObserver(stateObserver);
        communitySource.getCommunityState().removeObserver(communityObserver);
    }

    @Override
    public void onRepublished(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        // The key is built from the prompt JSON and author stored on the TalsaLin, not from the
        // live effect, so the record shows only once the editor holds an equal effect and author
        // id.
        recordPublish(RecordKeys.createKeyFromCreative(talsaLin),
                new TalsaLinPublishRecord(talsaLin.getPublishId(),
                        talsaLin.getAuthorId(),
                        PublishBtnData.PublishBtnState.PUBLISHED));
    }

    @Override
    public void onSubscribed(@NonNull TalsaLinChannel channel, @NonNull TalsaLinVo item) {
        // The record id is the Vo's id, which is the value cancelSubscribeById later compares
        // against.
        addSubscribeRecord(RecordKeys.createKeyFromVo(item), new TalsaLinOperateRecord(item.getId(), item.getAuthorId()));
    }

    @Override
    public void recordPublish(@NonNull TalsaLinOperateRecordKey key, @NonNull TalsaLinPublishRecord record) {
        FileLogger.debug(TAG, "recordPublish : key=" + key + ",record=" + record);
        publishRecords.put(key, record);
        updatePublishRecord();
    }

    @Override
    public LiveData<TalsaLinOperateRecord> getFavoriteLiveData() {
        return favoriteLiveData;
    }

    @Override
    public void onPublished(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        recordPublish(
                RecordKeys.createKeyFromCreative(talsaLin),
                new TalsaLinPublishRecord(
                        talsaLin.getPublishId(),
                        talsaLin.getAuthorId(),
                        PublishBtnData.PublishBtnState.PUBLISHED
                ));
    }

    @Override
    public void cancelFavoriteById(@NonNull String createdId) {
        FileLogger.debug(TAG, "recordCancelFavorite : favoriteId=" + createdId);
        TalsaLinOperateRecordKey key = this.findKey(favoriteRecords, createdId);
        // A null key means no record carries that id, so nothing is removed and no LiveData
        // refresh happens.
        if (key != null) removeFavoriteRecord(key);
    }

    @Override
    public void onFavoriteRemoved(@NonNull TalsaLinChannel channel, @NonNull String favoriteId) {
        cancelFavoriteById(favoriteId);
    }

    @Override
    public void cancelSubscribeById(@NonNull String publishId) {
        FileLogger.debug(TAG, "recordCancelSubscribe : publishId=" + publishId);
        TalsaLinOperateRecordKey key = this.findKey(subscribeRecords, publishId);
        if (key != null) removeSubscribeRecord(key);
    }

    @Override
    public void onSubscriptionRemoved(@NonNull TalsaLinChannel channel, @NonNull String creativeId) {
        cancelSubscribeById(creativeId);
    }

    @Override
    public LiveData<TalsaLinPublishRecord> getPublishLiveData() {
        return publishLiveData;
    }

    @Override
    public void onDeleted(@NonNull TalsaLinChannel channel, @NonNull String publishId) {
        cancelPublishById(publishId);
    }

    @Override
    public void recordFavorite(@NonNull TalsaLinOperateRecordKey key, @NonNull TalsaLinOperateRecord record) {
        FileLogger.debug(TAG, "recordFavorite : key=" + key + ",record=" + record);
        favoriteRecords.put(key, record);
        updateFavoriteRecord();
    }

    @Override
    public void recordSubscribeById(@NonNull String publishId) {
        FileLogger.debug(TAG, "recordSubscribe : publishId=" + publishId);
        // The key and record come from the current community state; publishId is only logged. With
        // no community value the call does nothing apart from logging an error.
        CommunityUseData communityUse = communitySource.getCommunityState().getValue();
        if (communityUse == null) {
            FileLogger.error(TAG, "recordSubscribe : communityUseFreestyle is null");
            return;
        }
        addSubscribeRecord(RecordKeys.createKey(communityUse.getPromptAndParamsEntity(), communityUse.getAuthorId()),
                new TalsaLinOperateRecord(communityUse.getId(), communityUse.getAuthorId()));
    }

    @Override
    public void onRetried(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        recordPublish(RecordKeys.createKeyFromCreative(talsaLin),
                new TalsaLinPublishRecord(talsaLin.getPublishId(),
                        talsaLin.getAuthorId(),
                        PublishBtnData.PublishBtnState.PUBLISHED));
    }

    /**
     * Detaches the state and community observers added in the constructor. Recorded maps and current LiveData
     * values are kept.
     */
    @Override
    public LiveData<TalsaLinOperateRecord> getSubscribeLiveData() {
        return subscribeLiveData;
    }

    @Override
    public void onPublishCancelled(@NonNull TalsaLinChannel channel, @NonNull String publishId) {
        cancelPublishById(publishId);
    }

    @Override
    public void cancelPublishById(@NonNull String publishId) {
        FileLogger.debug(TAG, "recordCancelPublish : publishId=" + publishId);
        // onDeleted and onPublishCancelled both end here; the publishId is compared with each
        // stored publish record's getId().
        TalsaLinOperateRecordKey key = this.findKey(publishRecords, publishId);
        if (key != null) removePublishRecord(key);
    }
}
