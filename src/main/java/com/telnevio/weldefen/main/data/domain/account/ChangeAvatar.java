package com.telnevio.weldefen.main.data.domain.account;

import java.io.Serializable;

/**
 * Answer of /tmt/user/changeAvatar: the address of the avatar the server stored.
 */
public class ChangeAvatar implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
