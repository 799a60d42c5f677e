package com.telnevio.weldefen.main.data.domain;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Payload of /tmt/magic/getToken: the token that opens the magic generation channels.
 */
public class MagicToken implements Serializable {
    private static final long serialVersionUID = -2298125563102286342L;

    private String token;

    public String getToken() {
        return token;
    }

    @NonNull
    @Override
    public String toString() {
        return "MagicToken{token='" + token + "'}";
    }
}
