package com.telnevio.weldefen.main.vp.record.entity;

import java.io.Serializable;

/**
 * A speaker of a recording whose display name was changed: the member's user id and new name.
 * Sent (as a JSON list) to /tmt/asr/updateRecordMemberName, which answers the stored list.
 */
public class ModifyMemberInfo implements Serializable {
    private static final long serialVersionUID = 2630949237721745381L;

    private String userId;
    private String username;

    public ModifyMemberInfo(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "ModifyMemberInfo{userId='" + userId + "', username='" + username + "'}";
    }
}
