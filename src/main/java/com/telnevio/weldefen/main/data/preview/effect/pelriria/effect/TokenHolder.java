/*
 * Holds one mutable token string, null until setToken is called.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

public class TokenHolder {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
