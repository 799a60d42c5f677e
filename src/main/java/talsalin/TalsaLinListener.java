/*
 * Receives the outcome of requests that succeed in TalsaLinHandler. Each method runs after the
 * caller's own onSuccess, in registration order, with the channel the request was made for and
 * either the returned item or the id acted on.
 */
package talsalin;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

public interface TalsaLinListener {

    void onRepublished(@NonNull TalsaLinChannel talsaLinChannel, @NonNull TalsaLin talsaLin);

    void onSubscribed(@NonNull TalsaLinChannel talsaLinChannel, @NonNull TalsaLinVo talsaLinVo);

    void onPublished(@NonNull TalsaLinChannel talsaLinChannel, @NonNull TalsaLin talsaLin);

    void onFavoriteRemoved(@NonNull TalsaLinChannel talsaLinChannel, @NonNull String favoriteId);

    void onSubscriptionRemoved(@NonNull TalsaLinChannel talsaLinChannel, @NonNull String publishId);

    void onDeleted(@NonNull TalsaLinChannel talsaLinChannel, @NonNull String publishId);

    /**
     * Called after a retry succeeds; a first publish uses onPublished instead.
     */
    void onRetried(@NonNull TalsaLinChannel talsaLinChannel, @NonNull TalsaLin talsaLin);

    void onPublishCancelled(@NonNull TalsaLinChannel talsaLinChannel, @NonNull String publishId);

}
