/*
 * Builds the TalsaLinVo shown in one channel tab from a TalsaLin and decides, per channel, which
 * publish state and buttons it gets. convert resolves the id, author name, prompt params, title
 * and publish state. It then derives the button flags from the channel, from whether the current
 * account is the author, and from that publish state. The in-use flag is set separately by
 * markInUse, which compares the item with the TalsaLinManager's selected key through one static
 * key object that each call overwrites.
 */
package app.selrovia;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.TalsaLin;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.TalsaLinChannel;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.Objects;

import app.util2.FileLogger;

import talsalin.TalsaLinManager;
import talsalin.TalsaLinKey;

/**
 * Maps a TalsaLin to the view model for one channel tab: id, author, title, publish state and
 * which buttons show.
 */
public class TalsaLinVoConverter {
    /**
     * Reused by isInUse instead of allocating a key per item. Its id and author are overwritten on
     * every call, so its contents hold only during that call.
     */
    private static final TalsaLinKey selectionStore = new TalsaLinKey();

    @Nullable
    public static TalsaLinVo convert(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin, @Nullable TalsaLinVo.ActionCallback callback) {
        // The publish id wins and the favorite id is the fallback. An item with neither (null or
        // empty) yields null instead of a view model.
        String id = talsaLin.getPublishId();
        if (TextUtils.isEmpty(id)) {
            id = talsaLin.getFavoriteId();
        }
        if (TextUtils.isEmpty(id)) {
            FileLogger.error("TalsaLinVoConverter", "convert : id is null");
            return null;
        }

        TalsaLinVo vo = new TalsaLinVo();
        vo.setId(id);

        final String authorId = talsaLin.getAuthorId();
        vo.setAuthorId(authorId);

        vo.setAuthorName(resolveAuthorName(talsaLin, authorId));

        PromptAndParamsEntity promptAndParamsEntity = parsePromptParams(talsaLin);

        vo.setPromptAndParamsEntity(promptAndParamsEntity);

        vo.setDisplayTitle(resolveTitle(talsaLin, promptAndParamsEntity));

        vo.setPreviewImg(talsaLin.getPreviewImg());

        TalsaLinVo.PublishState publishState = resolvePublishState(channel, talsaLin);
        vo.setPublishState(publishState);

        vo.setShowPublishStateWhenNotPublishSuccess(shouldShowPublishState(channel));

        vo.setCallback(callback);

        // The button flags are computed after publishState because canPublish and canCancelPublish
        // read it.
        vo.setShowPublishBtn(canPublish(channel, talsaLin, publishState));
        vo.setShowCancelPublishBtn(canCancelPublish(channel, talsaLin, publishState));
        vo.setShowDeleteBtn(canDelete(channel, talsaLin));
        vo.setShowFavoriteBtn(canFavorite(channel, talsaLin));
        vo.setFavorite(isFavorite(talsaLin));

        vo.setShowSubscribeBtn(canSubscribe(channel, talsaLin));
        vo.setSubscribed(isSubscribed(talsaLin));
        return vo;
    }

    /**
     * convert leaves the in-use flag untouched; this sets it from the manager's current selection.
     */
    public static void markInUse(@NonNull TalsaLinVo vo, @NonNull TalsaLinManager manager) {
        boolean inUse = isInUse(vo, manager);
        vo.setInUse(inUse);
    }

    private static String resolveAuthorName(@NonNull TalsaLin talsaLin, String authorId) {
        // Shows the localized "me" string for the current account's own items, otherwise the
        // stored author name.
        boolean mine = isMine(authorId);

        String name = talsaLin.getAuthorName();
        return mine ? BaseApplication.getInstance().getString(R.string.me) : name;
    }

    private static String resolveTitle(@NonNull TalsaLin talsaLin, @Nullable PromptAndParamsEntity promptAndParamsEntity) {
        String title = talsaLin.getTitle();
        // An empty title falls back to the parsed prompt. If parsing gave null, the empty title is
        // returned unchanged.
        if (TextUtils.isEmpty(title)) {
            if (promptAndParamsEntity != null) {
                title = promptAndParamsEntity.getPrompt();
            }
        }
        return title;
    }

    private static PromptAndParamsEntity parsePromptParams(@NonNull TalsaLin talsaLin) {
        // Parses the stored prompt-and-params JSON; resolveTitle accepts a null result.
        return PromptAndParamsEntity.createPromptAndParamsEntityByJson(talsaLin.getPromptAndParamsStr());
    }

    @NonNull
    public static TalsaLinVo.PublishState resolvePublishState(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        TalsaLinVo.PublishState publishState;
        // Popular always counts as published. In Favorite, own items count as unpublished and
        // items by others as published.
        if (channel == TalsaLinChannel.TAB_POPULAR) {
            publishState = TalsaLinVo.PublishState.PUBLISH_SUCCESS;
        } else if (channel == TalsaLinChannel.TAB_FAVORITE) {
            if (isMine(talsaLin.getAuthorId())) {
                publishState = TalsaLinVo.PublishState.UN_PUBLISHED;
            } else {
                publishState = TalsaLinVo.PublishState.PUBLISH_SUCCESS;
            }
        } else {
            // In any other channel, a private item (isPrivate 1) is unpublished whatever its
            // status. Otherwise an empty status means unpublished, "success" and "failed" map
            // directly, and any other text, such as "pending", counts as still publishing.
            if(talsaLin.getIsPrivate() == 1){
                return TalsaLinVo.PublishState.UN_PUBLISHED;
            } else {
                String status = talsaLin.getStatus();
                if (TextUtils.isEmpty(status)) {
                    publishState = TalsaLinVo.PublishState.UN_PUBLISHED;
                } else if ("success".equals(status)) {
                    publishState = TalsaLinVo.PublishState.PUBLISH_SUCCESS;
                } else if ("failed".equals(status)) {
                    publishState = TalsaLinVo.PublishState.PUBLISH_FAILED;
                } else {
                    publishState = TalsaLinVo.PublishState.PUBLISHING;
                }
            }

        }
        return publishState;
    }

    /**
     * 我的（MINE）、热门（POP）页面支持撤回发布
     */
    private static boolean canCancelPublish(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin, @NonNull TalsaLinVo.PublishState publishState) {
        // Popular: the author may withdraw. Mine: only a successfully published item. Favorite and
        // any other channel: never.
        boolean ret = false;
        if (channel == TalsaLinChannel.TAB_POPULAR) {
            ret = isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_FAVORITE) {
            // nothing to do
        } else if (channel == TalsaLinChannel.TAB_MINE) {
            ret = publishState == TalsaLinVo.PublishState.PUBLISH_SUCCESS;
        }
        return ret;
    }

    /**
     * MINE页面、热门页面中本人的作品显示删除按钮
     */
    private static boolean canDelete(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        // Popular: only the user's own items. Mine: every item. Favorite and any other channel:
        // never.
        boolean ret = false;
        if (channel == TalsaLinChannel.TAB_POPULAR) {
            ret = isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_FAVORITE) {
            // nothing to do
        } else if (channel == TalsaLinChannel.TAB_MINE) {
            ret = true;
        }
        return ret;
    }

    /**
     * 我的（MINE）页面不显示收藏按钮
     */
    private static boolean canFavorite(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        // Popular: only items by other authors. Favorite: only the user's own items. Mine and any
        // other channel: never.
        boolean ret = false;
        if (channel == TalsaLinChannel.TAB_POPULAR) {
            ret = !isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_FAVORITE) {
            ret = isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_MINE) {
            // nothing to do
        }
        return ret;
    }

    /**
     * MINE页面 未发布、发布失败 状态下，显示发布。
     */
    private static boolean canPublish(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin, @NonNull TalsaLinVo.PublishState publishState) {
        // Favorite: the user's own items, whose state resolvePublishState sets to unpublished.
        // Mine: unpublished or failed items. Popular and any other channel: never.
        boolean ret = false;
        if (channel == TalsaLinChannel.TAB_POPULAR) {
            // nothing to do
        } else if (channel == TalsaLinChannel.TAB_FAVORITE) {
            ret = isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_MINE) {
            ret = publishState == TalsaLinVo.PublishState.UN_PUBLISHED
                    || publishState == TalsaLinVo.PublishState.PUBLISH_FAILED;
        }
        return ret;
    }

    /**
     * 除收藏与热门页面外，都要显示发布状态
     */
    private static boolean shouldShowPublishState(@NonNull TalsaLinChannel channel) {
        // True for Mine and for any channel other than Popular and Favorite.
        return channel != TalsaLinChannel.TAB_POPULAR && channel != TalsaLinChannel.TAB_FAVORITE;
    }

    /**
     * 我的（MINE）页面不显示订阅按钮
     */
    private static boolean canSubscribe(@NonNull TalsaLinChannel channel, @NonNull TalsaLin talsaLin) {
        boolean ret = false;
        // Popular and Favorite: only items by other authors. Mine and any other channel: never.
        if (channel == TalsaLinChannel.TAB_POPULAR || channel == TalsaLinChannel.TAB_FAVORITE) {
            ret = !isMine(talsaLin.getAuthorId());
        } else if (channel == TalsaLinChannel.TAB_MINE) {
            // nothing to do
        }
        return ret;
    }

    public static boolean isMine(String authorId) {
        // Compares with the logged-in account's code. TextUtils.equals treats two nulls as equal,
        // so a null author matches a null code.
        return TextUtils.equals(authorId, AccountMemory.getInstance().getAccount().getCode());
    }

    public static boolean isFavorite(@NonNull TalsaLin talsaLin) {
        // Only the exact value 1 counts as favorited; 0 or any other value does not.
        return talsaLin.getIsFavorite() == 1;
    }

    public static boolean isInUse(@NonNull TalsaLinVo vo, @NonNull TalsaLinManager talsaLinManager) {
        // Fills the shared key with the view model's id and author, then relies on
        // TalsaLinKey.equals. With no selection (null) the result is false.
        TalsaLinKey selectedFreestyleKey = talsaLinManager.getSelectedFreestyleKey().getValue();
        TalsaLinKey store = selectionStore;
        store.setId(vo.getId());
        store.setAuthorId(vo.getAuthorId());
        return selectedFreestyleKey != null && Objects.equals(selectedFreestyleKey, store);
    }

    public static boolean isSubscribed(@NonNull TalsaLin talsaLin) {
        // Only the exact value 1 counts as subscribed.
        return talsaLin.getIsSubscribe() == 1;
    }
}
