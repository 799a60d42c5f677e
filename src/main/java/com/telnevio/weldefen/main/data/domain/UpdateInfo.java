/*
 * Describes the result of an update check: whether an update is needed or forced, how it is
 * delivered, version strings, release notes and a download URL. updateType starts at internal
 * download. isGotoMarket picks the app market only when the type is market and a package name is
 * present. getInnerVersionInt turns the inner version string into a number and never throws.
 */
package com.telnevio.weldefen.main.data.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 版本更新信息实体类
 */
public class UpdateInfo implements Serializable {
    private static final long serialVersionUID = -1488966648231845909L;

    /**
     * NEED_UPDATE and NOT_NEED_UPDATE are the values for isNeedUpdate. The two UPDATE_TYPE values
     * are the values for updateType.
     */
    public static int NEED_UPDATE = 1;//需要更新,取值1
    public static int NOT_NEED_UPDATE = 0;//不需要更新,取值0
    public static int UPDATE_TYPE_MARKET = 2;//跳转到应用商市场
    public static int UPDATE_TYPE_INNER = 1;//内部更新, 根据downloadUrl下载apk

    /**
     * 是否需要更新
     * 1, 需要更新
     * 0, 不需要更新
     */
    private int isNeedUpdate;

    /**
     * 是否需要强制更新
     */
    private int isForceUpdate;

    /**
     * 版本更新方式 取值1或2
     * 1, 默认值，内部下载
     * 2, 应用市场
     * <p>
     * UPDATE_TYPE_MARKET = 2;//应用市场
     * UPDATE_TYPE_INNER = 1;//内部下载
     */
    private int updateType = UPDATE_TYPE_INNER;

    /**
     * 应用商店的包名
     * 仅为updateType = UPDATE_TYPE_MARKET时才会生效
     */
    private String marketPackageName;

    /**
     * 版本号,如 "1.0"
     */
    private String version;

    /**
     * 内部版本号
     */
    private String innerVersion;

    /**
     * 更新内容
     */
    private String content;

    /**
     * 安装包下载Url
     */
    private String downloadUrl;

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getInnerVersion() {
        return innerVersion;
    }

    /**
     * 获取内部版本号的数值形式
     */
    public int getInnerVersionInt() {
        // Any parse failure falls back to the 0 set here. For example, null and "2.1" both yield
        // 0, while "37" yields 37.
        int innerVersionInt = 0;
        try {
            innerVersionInt = Integer.parseInt(innerVersion);
        } catch (Exception ignore) {}
        return innerVersionInt;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public String getMarketPackageName() {
        return marketPackageName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getVersion() {
        return version;
    }

    public boolean isGotoMarket() {
        // Returns true only for type 2 with a non-empty package name. For example, type 2 with a
        // null name returns false, and type 1 returns false whatever the name is.
        return updateType == UPDATE_TYPE_MARKET && !TextUtils.isEmpty(marketPackageName);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setInnerVersion(String innerVersion) {
        this.innerVersion = innerVersion;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setIsNeedUpdate(int isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public void setMarketPackageName(String marketPackageName) {
        this.marketPackageName = marketPackageName;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
