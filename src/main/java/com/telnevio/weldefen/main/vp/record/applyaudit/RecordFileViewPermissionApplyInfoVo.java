package com.telnevio.weldefen.main.vp.record.applyaudit;

import com.telnevio.weldefen.main.data.domain.RecordFileViewPermissionApplyInfo;

/**
 * An access request as the review page shows it: the server's request plus the applicant's icon
 * and the title, which come from the page's launch params.
 */
public class RecordFileViewPermissionApplyInfoVo extends RecordFileViewPermissionApplyInfo {
    private static final long serialVersionUID = 6083912281170458011L;

    private String icon;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
