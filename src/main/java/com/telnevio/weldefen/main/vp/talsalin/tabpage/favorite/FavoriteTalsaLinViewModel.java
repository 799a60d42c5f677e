/*
 * Fills the shared base list from the favorites query and reacts to item events reported by the
 * base model. A subscribed item is added as a copy at the top of this list. A cancelled
 * subscription or a cancelled favorite removes the item by the given id. Delete, cancel-publish
 * and creative-update events leave this list unchanged, because those cases are handled only by
 * the Mine tab model.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage.favorite;

import androidx.annotation.NonNull;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import app.callback.BusinessCallback;

import app.util2.FileLogger;

import app.magic.api.MagicApi;

public class FavoriteTalsaLinViewModel extends BaseTalsaLinViewModel {
    @Override
    protected BaseLanteMexAS.FreestyleOperateChannel getOperateChannel() {
        return BaseLanteMexAS.FreestyleOperateChannel.FAVOURITE;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.tmt_effect_setting__you_haven_t_favorited_any_creative_templates_yet;
    }

    @NonNull
    @Override
    protected TalsaLinChannel getChannel() {
        return TalsaLinChannel.TAB_FAVORITE;
    }

    /**
     * pageNo and pageSize come from the base paging logic and are passed to the favorites query
     * unchanged; the page result is delivered to the given callback.
     */
    @Override
    protected void queryList(int pageNo, int pageSize, @NonNull BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        MagicApi.getFavoriteCreatives(pageNo, pageSize, callback);
    }

    @Override
    protected void onSubscribeSuccess(@NonNull TalsaLinVo vo) {
        String publishId = vo.getId();
        FileLogger.debug(className, "dealSubscribeSuccess : id=" + publishId);

        // The clone, not the argument, is marked subscribed and given this model's actionCallback
        // before it is inserted as the first item.
        TalsaLinVo target = cloneVo(vo);
        target.setSubscribed(true);
        target.setCallback(actionCallback);

        prependTalsaLin(target);
    }

    @Override
    protected void onCancelSubscribeSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealCancelSubscribeSuccess : publishId=" + publishId);
        removeTalsaLin(publishId);
    }

    @Override
    protected void onDeleteSuccess(@NonNull String publishId) {
        // Do nothing
    }

    @Override
    protected void onCancelPublishSuccess(@NonNull String publishId) {
        // Do nothing
    }

    @Override
    protected void onCreativeUpdated(@NonNull String publishId, @NonNull TalsaLin newTalsaLin) {
        // Do nothing
    }

    @Override
    protected void onCancelFavoriteSuccess(@NonNull String favoriteId) {
        FileLogger.debug(className, "dealCancelFavoriteSuccess : favoriteId=" + favoriteId);
        // The removal goes by the id the event supplies, so the item leaves this tab as soon as
        // the favorite is cancelled, without a reload.
        removeTalsaLin(favoriteId);
    }
}
