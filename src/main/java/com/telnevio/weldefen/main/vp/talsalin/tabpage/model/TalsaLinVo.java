/*
 * Holds one list item: the creative's id, author, preview image, prompt data, publish state, and
 * flags that tell the row view which buttons to show and in which state. It is a recycler ListItem
 * whose view type comes from RecyclerItemUtils. It is Serializable, and its click callback is
 * transient, so deserialized copies come back without one and need setCallback again. The Mine
 * model changes the publish state and button flags in place, while the Favorite model clones items
 * before marking them subscribed.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage.model;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.model.PromptAndParamsEntity;

import java.io.Serializable;

import app.recycler.RecyclerItemUtils;
import app.recycler.ListItem;

/**
 * 自由创作 - My 页签和 Favorite 页签列表的数据模型
 */
public class TalsaLinVo implements ListItem, Serializable {
    /**
     * A fixed value stops Java serialization from deriving the UID from the class shape, so a
     * field change alone does not make stored instances unreadable.
     */
    private static final long serialVersionUID = -959194423839094630L;

    // 发布状态
    public enum PublishState {
        /**
         * MineTalsaLinViewModel keeps polling an item only while it is PUBLISHING; any other state
         * ends tracking of that id.
         */
        UN_PUBLISHED, // 未发布
        PUBLISHING, // 发布中
        PUBLISH_SUCCESS, // 发布成功
        PUBLISH_FAILED // 发布失败
    }

    private String authorId; // 创作者ID

    private String authorName; // 创作者名称

    @NonNull
    private String id = ""; // 自由创作ID

    private PromptAndParamsEntity promptAndParamsEntity; // 提示信息及参数

    private String previewImg; // 预览图URL

    @NonNull
    private PublishState publishState = PublishState.UN_PUBLISHED;

    private boolean showPublishStateWhenNotPublishSuccess;
    // 相关业务回调
    private transient ActionCallback callback;

    // 按钮显示标记，前三项决定是否显示更多按钮
    private boolean showPublishBtn;
    private boolean showCancelPublishBtn;
    private boolean showDeleteBtn;
    private boolean showFavoriteBtn;
    private boolean isFavorite;

    private boolean showSubscribeBtn;
    /**
     * The Favorite model sets this to true on the clone it inserts after a subscription.
     */
    private boolean isSubscribed;

    // 自由创作在使用中
    private boolean isInUse;

    // 显示标题
    private String displayTitle;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getItemViewType() {
        // The view type is computed from this instance by the shared recycler helper rather than
        // returned as a fixed constant.
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public PromptAndParamsEntity getPromptAndParamsEntity() {
        return promptAndParamsEntity;
    }

    @NonNull
    public PublishState getPublishState() {
        return publishState;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isInUse() {
        return isInUse;
    }

    public boolean isShowCancelPublishBtn() {
        return showCancelPublishBtn;
    }

    public boolean isShowDeleteBtn() {
        return showDeleteBtn;
    }

    public boolean isShowFavoriteBtn() {
        return showFavoriteBtn;
    }

    public boolean isShowMoreBtn() {
        // For example, after cancel-publish the flags are publish true, cancel false, delete
        // unchanged, so the more button shows. The favorite and subscribe flags play no part here.
        return showPublishBtn || showCancelPublishBtn || showDeleteBtn;
    }

    public boolean isShowPublishBtn() {
        return showPublishBtn;
    }

    public boolean isShowPublishStateWhenNotPublishSuccess() {
        return showPublishStateWhenNotPublishSuccess;
    }

    public boolean isShowSubscribeBtn() {
        return showSubscribeBtn;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Because the field is transient, a deserialized item needs this call again before its clicks
     * can be handled.
     */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setInUse(boolean inUse) {
        isInUse = inUse;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public void setPromptAndParamsEntity(PromptAndParamsEntity promptAndParamsEntity) {
        this.promptAndParamsEntity = promptAndParamsEntity;
    }

    /**
     * After a cancel-publish, the Mine model sets UN_PUBLISHED here together with the publish and
     * cancel-publish button flags.
     */
    public void setPublishState(@NonNull PublishState publishState) {
        this.publishState = publishState;
    }

    public void setShowCancelPublishBtn(boolean showCancelPublishBtn) {
        this.showCancelPublishBtn = showCancelPublishBtn;
    }

    public void setShowDeleteBtn(boolean showDeleteBtn) {
        this.showDeleteBtn = showDeleteBtn;
    }

    public void setShowFavoriteBtn(boolean showFavoriteBtn) {
        this.showFavoriteBtn = showFavoriteBtn;
    }

    public void setShowPublishBtn(boolean showPublishBtn) {
        this.showPublishBtn = showPublishBtn;
    }

    public void setShowPublishStateWhenNotPublishSuccess(boolean showPublishStateWhenNotPublishSuccess) {
        this.showPublishStateWhenNotPublishSuccess = showPublishStateWhenNotPublishSuccess;
    }

    public void setShowSubscribeBtn(boolean showSubscribeBtn) {
        this.showSubscribeBtn = showSubscribeBtn;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    @Override
    public String toString() {
        // Gives a readable dump for logging. The callback appears through its own toString even
        // though it is never serialized.
        return "TalsaLinVo{" +
                "id='" + id + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", displayTitle='" + displayTitle + '\'' +
                ", previewImg='" + previewImg + '\'' +
                ", publishState=" + publishState +
                ", showPublishStateWhenNotPublishSuccess=" + showPublishStateWhenNotPublishSuccess +
                ", promptAndParamsEntity=" + promptAndParamsEntity +
                ", callback=" + callback +
                ", showPublishBtn=" + showPublishBtn +
                ", showCancelPublishBtn=" + showCancelPublishBtn +
                ", showDeleteBtn=" + showDeleteBtn +
                ", showFavoriteBtn=" + showFavoriteBtn +
                ", isFavorite=" + isFavorite +
                ", showSubscribeBtn=" + showSubscribeBtn +
                ", isSubscribed=" + isSubscribed +
                '}';
    }

    /**
     * Each item is given this handler by the list models. Views pass their Context, and
     * onMoreClick also receives the clicked view.
     */
    public interface ActionCallback {
        void onItemClick(@NonNull Context context, @NonNull TalsaLinVo vo);

        void onMoreClick(@NonNull Context context, @NonNull TalsaLinVo vo, @NonNull View view);

        void onPublishClick(@NonNull Context context, @NonNull TalsaLinVo vo);

        void onDeleteClick(@NonNull Context context, @NonNull TalsaLinVo vo);

        void onFavoriteClick(@NonNull Context context, @NonNull TalsaLinVo vo);
    }
}
