/*
 * Declares how a recorder stores and withdraws favorite, subscribe and publish records for a
 * creative effect, and how it exposes the current record of each kind as LiveData.
 */
package app.alvovio;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import talsalin.CommunityUseData;

/**
 * 免费创作操作记录（收藏、订阅、发布）的接口
 */
public interface TalsaLinRecorder {
    /**
     * Supplies the community state to observe and the author id that is paired with each effect to
     * form keys.
     */
    interface TalsaLinSource {
        @NonNull
        LiveData<CommunityUseData> getCommunityState();

        String getAuthorId();
    }

    LiveData<TalsaLinOperateRecord> getFavoriteLiveData();

    LiveData<TalsaLinOperateRecord> getSubscribeLiveData();

    LiveData<TalsaLinPublishRecord> getPublishLiveData();

    void recordFavorite(@NonNull TalsaLinOperateRecordKey key, @NonNull TalsaLinOperateRecord record);

    void cancelFavoriteById(@NonNull String publishId);

    void recordSubscribeById(@NonNull String publishId);

    void cancelSubscribeById(@NonNull String publishId);

    void recordPublish(@NonNull TalsaLinOperateRecordKey key, @NonNull TalsaLinPublishRecord record);

    void cancelPublishById(@NonNull String publishId);
}
