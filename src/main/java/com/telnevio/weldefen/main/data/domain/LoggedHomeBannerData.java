/*
 * Holds one home-screen banner: an id, a banner URL and a string that says how the page is opened.
 * Value equality covers all three fields, so two banners with the same id but different URLs are
 * distinct. toString prints every field for logging.
 */
package com.telnevio.weldefen.main.data.domain;

import java.io.Serializable;
import java.util.Objects;

public class LoggedHomeBannerData implements Serializable {
    private static final long serialVersionUID = 1789829097290935463L;

    /**
     * 公告ID
     */
    private String id;

    /**
     * 公告内容
     */
    private String bannerUrl;

    /**
     * 网页打开形式
     */
    private String bannerType;

    public String getBannerType() {
        return bannerType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getId() {
        return id;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing getClass means a subclass instance never equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) return false;
        LoggedHomeBannerData that = (LoggedHomeBannerData) obj;
        return Objects.equals(id, that.id) && Objects.equals(bannerUrl, that.bannerUrl) && Objects.equals(bannerType, that.bannerType);
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, so equal banners hash alike. Null fields
        // are allowed here.
        return Objects.hash(id, bannerUrl, bannerType);
    }

    @Override
    public String toString() {
        return "LoggedHomeBannerData{" +
                "id='" + id + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", bannerType='" + bannerType + '\'' +
                '}';
    }
}
