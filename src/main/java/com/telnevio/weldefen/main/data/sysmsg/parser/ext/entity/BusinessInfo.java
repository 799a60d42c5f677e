package com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity;

/**
 * Extra of a business broadcast message: its title, summary text, cover image and the page
 * ({@code detail}) the message opens.
 */
public class BusinessInfo extends BaseSubTypeInfo {
    private static final long serialVersionUID = 1L;

    private String topic;
    private String summary;
    private String cover;
    private String detail;

    public String getTopic() {
        return topic;
    }

    public String getSummary() {
        return summary;
    }

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }
}
