package com.telnevio.weldefen.main.data.preview.effect.pelriria.signaling.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A status message on the magic generation signaling channel, JSON {"status": ..., "message": ...}.
 * The client sends status "next_frame" to ask for a frame; the server reports "connected",
 * "error" and the like, with a message for errors.
 */
public class StatusNotification implements Serializable {
    private static final long serialVersionUID = 3490118623507214270L;

    private String status;
    private String message;

    public StatusNotification(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "StatusNotification{status='" + status + "', message='" + message + "'}";
    }
}
