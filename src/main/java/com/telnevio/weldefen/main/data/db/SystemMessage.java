/*
 * Room entity for the msg_center table, keyed by the string id, with getters and setters that Room
 * and callers use to read and fill each column. It implements Serializable, so a row can be
 * written with Java serialization as one object.
 */
package com.telnevio.weldefen.main.data.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "msg_center")
public class SystemMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized rows readable after compatible class changes;
     * SystemMessageExt declares its own.
     */
    private static final long serialVersionUID = -6361285684205096877L;

    /**
     * This is the primary key, so no two rows share an id, and it must be set before insert
     * because the column is non-null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    private String id;
    @ColumnInfo(name = "read")
    private int read;
    /**
     * Some field names differ from their column names: timeMillis is stored in time and extStr in
     * ext.
     */
    @ColumnInfo(name = "time")
    private long timeMillis;
    @ColumnInfo(name = "conference_uri")
    private String conferenceUri;
    @ColumnInfo(name = "ext")
    private String extStr;
    @ColumnInfo(name = "img_url")
    private String imgUrl;

    private String type;
    private String title;
    private String content;
    private String icon;

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getContent() {
        return content;
    }

    public String getExtStr() {
        return extStr;
    }

    public String getIcon() {
        return icon;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getRead() {
        return read;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
