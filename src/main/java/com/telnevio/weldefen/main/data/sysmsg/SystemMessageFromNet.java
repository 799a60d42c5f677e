package com.telnevio.weldefen.main.data.sysmsg;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;

import java.io.Serializable;

/**
 * A system message as received (push or message-center request), before it is stored. Besides the
 * stored fields it carries the in-app notification built from the message's title and body; only
 * messages with a notification are shown as one.
 */
public class SystemMessageFromNet extends SystemMessageExt {

    private static final long serialVersionUID = 3268731805928376581L;

    private Notification notification;

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    /**
     * 应用内通知的标题和内容
     */
    public static class Notification implements Serializable {

        private static final long serialVersionUID = -2794410417006418311L;

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
