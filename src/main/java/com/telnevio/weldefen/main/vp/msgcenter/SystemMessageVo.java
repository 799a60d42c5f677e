package com.telnevio.weldefen.main.vp.msgcenter;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;

/**
 * A system message as the message center list shows it: the parsed message plus its display
 * time, formatted when the message is converted.
 */
public class SystemMessageVo extends SystemMessageExt {
    private static final long serialVersionUID = 1L;

    private String timeFormat;

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
