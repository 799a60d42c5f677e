/*
 * Describes one published image entry read from JSON by Gson: ids, author, title, prompt data,
 * preview image, generation status, and int flags for private, favorite and subscribed. Status is
 * a string compared with StatusConstants, while the flags are ints. toString prints every field.
 */
package com.telnevio.weldefen.main.data.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TalsaLin implements Serializable {

    private static final long serialVersionUID = -1784993264993021189L;

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    /**
     * An int flag; a JSON response without this key leaves it at 0, because Gson skips missing
     * keys.
     */
    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public String getPreviewImg() {
        return previewImg;
    }

    public String getPromptAndParamsStr() {
        return promptAndParamsStr;
    }

    public String getPublishId() {
        return publishId;
    }

    /**
     * The raw string from the server; compare it with StatusConstants, where, for example,
     * "generating" means still in progress. An unknown string matches none of them.
     */
    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setPreviewImg(String previewImg) {
        this.previewImg = previewImg;
    }

    public void setPromptAndParamsStr(String promptAndParamsStr) {
        this.promptAndParamsStr = promptAndParamsStr;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "TalsaLin{" +
                "publishId='" + publishId + '\'' +
                ", favoriteId='" + favoriteId + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", title='" + title + '\'' +
                ", promptAndParamsStr='" + promptAndParamsStr + '\'' +
                ", previewImg='" + previewImg + '\'' +
                ", status='" + status + '\'' +
                ", isPrivate=" + isPrivate +
                ", isFavorite=" + isFavorite +
                ", isSubscribe=" + isSubscribe +
                '}';
    }

    private String publishId; // 发布ID
    private String favoriteId; // 收藏ID
    private String authorId; // 作者ID
    private String authorName; // 作者名称
    private String title; // 标题
    /**
     * Gson reads the JSON key promptInfo into this field, so the field can be renamed but the
     * annotation must keep that key. The value stays a raw JSON string, and callers parse it
     * themselves to get prompt, width, steps and the other listed keys.
     */
    @SerializedName("promptInfo")
    private String promptAndParamsStr; // 用来生成云图的提示词和模型参数信息的聚合字符串, 可用于对照图片,查看创作过程中用的哪些提示词和参数,json的格式，包括如下属性，prompt->提示词，negativePrompt->反向提示词，width->宽度，height->高度，sampler->对应ID自定义的采用器值，steps->步数，cfgScale->原提示词参考度，model->模型名称，denoisingStrength->重绘幅度
    private String previewImg; // 预览图
    private String status; // 状态
    private int isPrivate; // 是否私密
    private int isFavorite; // 是否收藏
    private int isSubscribe; // 是否关注创作者

    // ====================================================

    public static final class StatusConstants {

        /**
         * These are matched against status, and because they are strings the comparison must use
         * equals.
         */
        public static final String FAILED = "failed"; // 生成失败
        public static final String GENERATING = "generating"; // 生成中
        public static final String SUCCESS = "success"; // 生成结束
    }

}
