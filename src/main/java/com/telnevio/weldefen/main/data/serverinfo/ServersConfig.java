/*
 * Holds server addresses and flags read from JSON through Gson. Each address getter falls back to
 * a ServerEndpoints default when the stored value is empty or null. The IP list getter fills in
 * its own field, so after one call that field is neither null nor empty. The pop-up setting
 * arrives as one comma-separated string and is parsed into integers again on every call.
 */
package com.telnevio.weldefen.main.data.serverinfo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.endpoint.ServerEndpoints;

/**
 * Servers config
 */
public class ServersConfig implements Serializable {

    private static final long serialVersionUID = 4932642020059021167L;
    @SerializedName("availIpList")
    private List<String> availableIPlist;

    private int isIPLimited;

    private int isOpenSimulcast;
    private String longLink;
    private String magicHttp;
    private String magicWebsocket;
    private String mediaServer;

    @SerializedName("popUpWindow")
    private String popUpWindow;

    private String webServer;

    public List<String> getAvailableIPlist() {
        if (availableIPlist == null) {
            availableIPlist = new ArrayList<>();
        }

        // The fallback host is written into the stored list itself, so later calls return the same
        // list object already holding that one entry.
        if (availableIPlist.size() == 0) {
            availableIPlist.add(ServerEndpoints.getHostName());
        }
        return availableIPlist;
    }

    public String getLongLink() {
        return !TextUtils.isEmpty(longLink) ? longLink : ServerEndpoints.getLongLinkUrl();
    }

    public String getMagicHttp() {
        return !TextUtils.isEmpty(magicHttp) ? magicHttp : ServerEndpoints.getStreamApiUrl();
    }

    public String getMagicWebsocket() {
        return !TextUtils.isEmpty(magicWebsocket) ? magicWebsocket : ServerEndpoints.getStreamWsUrl();
    }

    public String getMediaServer() {
        return !TextUtils.isEmpty(mediaServer) ? mediaServer : ServerEndpoints.getMediaServerHost();
    }

    public List<Integer> getPopUpWindowTypeList() {
        List<Integer> popUpWindowTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(popUpWindow)) {
            // eg: 1,2,9,99
            String[] split = popUpWindow.split(",");
            // Entries that fail to parse are logged and skipped, so "1,x,3" gives [1, 3]; parseInt
            // rejects surrounding spaces, so "1, 2" gives only [1].
            for (String item : split) {
                try {
                    int i = Integer.parseInt(item);
                    popUpWindowTypeList.add(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return popUpWindowTypeList;
    }

    public String getWebServer() {
        return !TextUtils.isEmpty(webServer) ? webServer : ServerEndpoints.getDomain();
    }
}
