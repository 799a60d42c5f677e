/*
 * Declares the community creation operations a screen uses: selection and key state as LiveData,
 * listener registration, and asynchronous requests whose outcome comes back through a
 * RequestCallback and, on success, to listeners.
 */
package talsalin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import app.alvovio.TalsaLinRecorder;

public interface TalsaLinManager {

    LiveData<CommunityUseData> getCommunitySelection();

    /**
     * In TalsaLinHandler this reaches analytics only if it is set before the first tracked
     * publish, unpublish or delete result.
     */
    void setFromCommunity(boolean fromCommunity);

    void addListener(@NonNull TalsaLinListener listener);

    void removeListener(@NonNull TalsaLinListener listener);

    LiveData<TalsaLinKey> getSelectedFreestyleKey();

    /**
     * True when the current author, taken from the selection or else the account, matches the
     * account code.
     */
    boolean isOwnCreation();

    /**
     * Updates the records, selects the item and applies its prompt as the material in one call.
     */
    void useTalsaLinFromCommunity(@NonNull TalsaLinVo talsaLinVo);

    /**
     * Null clears the selection, and an equal value changes nothing.
     */
    void setCommunitySelection(@Nullable CommunityUseData communityUseData);

    /**
     * 发布记录器
     */
    @NonNull
    TalsaLinRecorder getPublishRecordManager();

    /**
     * On success the callback receives the same item that was passed in.
     */
    void subscribeTalsaLin(@NonNull TalsaLinChannel talsaLinChannel,
                               @NonNull TalsaLinVo talsaLinVo,
                               @NonNull RequestCallback<TalsaLinVo> requestCallback);

    void cancelSubscribe(@NonNull TalsaLinChannel talsaLinChannel,
                         @NonNull String publishId,
                         @NonNull RequestCallback<Object> requestCallback);

    void cancelFavorite(@NonNull TalsaLinChannel talsaLinChannel,
                        @NonNull String favoriteId,
                        @NonNull RequestCallback<Object> requestCallback);

    void publishTalsaLin(@NonNull TalsaLinChannel talsaLinChannel,
                             @NonNull String promptInfoJson,
                             @NonNull RequestCallback<TalsaLin> requestCallback);

    void cancelPublish(@NonNull TalsaLinChannel talsaLinChannel,
                       @NonNull String publishId,
                       @NonNull RequestCallback<Object> requestCallback);

    void retryPublish(@NonNull TalsaLinChannel talsaLinChannel,
                      @NonNull String publishId,
                      @NonNull RequestCallback<TalsaLin> requestCallback);

    void republish(@NonNull TalsaLinChannel talsaLinChannel,
                   @NonNull String publishId,
                   @NonNull RequestCallback<TalsaLin> requestCallback);

    /**
     * In TalsaLinHandler, publishState is passed along only for analytics.
     */
    void deletePublish(@NonNull TalsaLinChannel talsaLinChannel,
                       @NonNull String publishId,
                       @NonNull TalsaLinVo.PublishState publishState,
                       @NonNull RequestCallback<Object> requestCallback);

    /**
     * In TalsaLinHandler this releases the recorder, clears the listeners and stops observing
     * material changes.
     */
    void release();

}
