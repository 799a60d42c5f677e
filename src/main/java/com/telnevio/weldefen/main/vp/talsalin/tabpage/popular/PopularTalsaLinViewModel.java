package com.telnevio.weldefen.main.vp.talsalin.tabpage.popular;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;
import app.magic.api.MagicApi;
import app.util2.FileLogger;

import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.data.domain.TalsaLinList;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinListNotifyPayload;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

/**
 * Popular tab: the list comes from the hot creatives API. Publish placeholders and creative
 * updates are ignored here.
 */
public class PopularTalsaLinViewModel extends BaseTalsaLinViewModel {

    @Override
    protected void onSubscribeSuccess(@NonNull TalsaLinVo data) {
        String publishId = data.getId();
        FileLogger.debug(className, "dealSubscribeSuccess : id=" + publishId);

        // 更新列表，不刷新播放器
        data.setSubscribed(true);
        // Only the changed row is refreshed, and the preview player keeps playing.
        updateItem(data, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
    }

    @Override
    protected BaseLanteMexAS.FreestyleOperateChannel getOperateChannel() {
        return BaseLanteMexAS.FreestyleOperateChannel.POPULAR;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.tmt_effect_setting__no_free_creative;
    }

    @NonNull
    @Override
    protected TalsaLinChannel getChannel() {
        return TalsaLinChannel.TAB_POPULAR;
    }

    @Override
    protected void onCancelFavoriteSuccess(@NonNull String placeholderId) {
        // 热门不用显示位图
    }

    /**
     * Creative updates are ignored in the popular tab.
     */
    @Override
    protected void onCreativeUpdated(@NonNull String publishId, @NonNull TalsaLin creative) {

    }

    @Override
    protected void onCancelPublishSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealCancelPublishSuccess : publishId=" + publishId);
        // 从原始列表中删除数据
        // todo : 找一个方法去统一
        removeTalsaLin(publishId);
    }

    @Override
    protected void onDeleteSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealDeletePublishSuccess : publishId=" + publishId);
        // 从原始列表中删除数据
        // todo : 找一个方法去统一
        removeTalsaLin(publishId);
    }

    @Override
    protected void onCancelSubscribeSuccess(@NonNull String publishId) {
        FileLogger.debug(className, "dealCancelSubscribeSuccess : publishId=" + publishId);

        // 更新列表，不刷新播放器
        TalsaLinVo vo = findTalsaLinVo(publishId);
        // Does nothing if the item is no longer in the list or is already unsubscribed, so no
        // extra row refresh happens.
        if (vo != null && vo.isSubscribed()) {
            vo.setSubscribed(false);
            updateItem(vo, TalsaLinListNotifyPayload.WITHOUT_RELOAD_PREVIEW);
        }
    }

    /**
     * The page and pageSize values go to the hot creatives endpoint unchanged, and the result goes
     * to the callback.
     */
    @Override
    protected void queryList(int page, int pageSize, @NonNull BusinessCallback<BaseEntity<TalsaLinList>> callback) {
        // 调用 API , 根据参数获取自由创作列表，返回结果回调到 callback 参数中
        MagicApi.getHotCreatives(page, pageSize, callback);
    }
}
