package com.telnevio.core.retrofit;

/**
 * The envelope of every server answer: a business status (0 = success, 203 = session expired,
 * other values are business errors), a message and the payload of type T.
 */
public class BaseEntity<T> {

    private int status;

    private String msg;

    private T payload;

    private String time;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getPayload() {
        return payload;
    }

    /**
     * The server's clock at the time of the answer.
     */
    public String getTime() {
        return time;
    }
}
