/*
 * Serializable chat message holding the text, image or file payload details, sender code and name,
 * client type and timing. It also carries local display state: send state, a download flag, a
 * danmuku time and a local file path. isReceived compares the sender code with the id of the Me
 * held by RoomState, so its answer depends on that state at call time. Every other member is a
 * plain getter or setter.
 */
package com.zendanex.sdk.im.message.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import app.state.RoomState;

import org.zendanex.droid.lib.model.Me;

public class Message implements Serializable {

    public static final String TYPE_TXT = "txt";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_FILE = "file";

    public static final String IMG_JPG = "jpg";
    public static final String IMG_PNG = "png";

    /**
     * Holds only txt and img; TYPE_FILE is declared but left out, so contains returns false for
     * it. The list from Arrays.asList is fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> VALID_TYPE = Arrays.asList(TYPE_TXT, TYPE_IMG);

    /**
     * These are the numbers the ua field takes, in the same order as its field comment.
     */
    public static final int PLATFORM_SERVER = 0;
    public static final int PLATFORM_IOS = 1;
    public static final int PLATFORM_ANDROID = 2;
    public static final int PLATFORM_PC = 3;

    private String id;
    private String content; //具体消息内容
    private String type; //txt：⽂字消息; img：图⽚消息 ; file：⽂件类型消息
    private String scode; //在线⽤户状态码
    private String sname; //在线⽤户名称（昵称）
    private String fname; //⽂件名
    private String ftype; //⽂件类型
    private int ua; //客户端类型，0服务器，1ios，2android，3PC
    private long time;
    private int height;
    private int width;

    /**
     * A new message starts with sendState 1 until setSendState changes it.
     */
    private int sendState = 1;

    //弹幕产生的时间
    private long danmukuTime;

    /**
     * A local flag, not part of the message content, toggled through setDownloading.
     */
    private boolean isDownloading;

    private String filePath;

    public String getContent() {
        return content;
    }

    public long getDanmukuTime() {
        return danmukuTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFname() {
        return fname;
    }

    public String getFtype() {
        return ftype;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getScode() {
        return scode;
    }

    public int getSendState() {
        return sendState;
    }

    public String getSname() {
        return sname;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public int getUa() {
        return ua;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    //是否是收到的消息
    public boolean isReceived() {
        // Returns false when RoomState has no Me or its id is empty, so with no known user no
        // message counts as received. Otherwise any scode other than that id, including null,
        // counts as received, and a match means the message was sent by this user.
        Me me = RoomState.getInstance().getMe();
        if (me == null) {
            return false;
        }
        String myId = me.getId();
        return !TextUtils.isEmpty(myId) && !myId.equals(scode);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDanmukuTime(long danmukuTime) {
        this.danmukuTime = danmukuTime;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUa(int ua) {
        this.ua = ua;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
