/*
 * Serializable bean describing one statistics event: app, device and conference identity, the
 * user, a time and type string, a version string and a type-specific params payload. Every field
 * is set only through its setter with no validation or defaults, so any field left unset stays
 * null.
 */
package com.telnevio.weldefen.main.data.statistic.entity;

import com.google.gson.annotations.SerializedName;
import com.telnevio.weldefen.main.data.statistic.entity.params.BaseParams;

import java.io.Serializable;

public class Event implements Serializable {

    /**
     * String constant for the type field; nothing in this class assigns it, so setType has to be
     * called with it.
     */
    public static final String TYPE_FREEZE = "freeze";

    /**
     * Constant for the version field, which also stays null until setVersion is called.
     */
    public static final String PROTOCOL_VERSION = "1.0";

    private static final long serialVersionUID = -5933087130687165349L;

    private String appName;
    private String appVer;
    private String conferenceId;
    private String conferenceUri;
    private String device;
    private String os;
    /**
     * Declared as BaseParams so any subclass instance, such as FreezeParams, can be stored here;
     * the annotation fixes the JSON key as "params".
     */
    @SerializedName("params")
    private BaseParams params;
    private String time;
    private String type;
    private String usercode;
    private String version;

    public String getAppName() {
        return appName;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public BaseParams getParams() {
        return params;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getVersion() {
        return version;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setParams(BaseParams params) {
        this.params = params;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
