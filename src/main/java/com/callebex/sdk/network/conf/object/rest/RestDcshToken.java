/*
 * Plain holder with no Gson annotations. It is filled through its setters rather than by
 * deserialization, and carries a token with its URL.
 */
package com.callebex.sdk.network.conf.object.rest;

/**
 * DCSH token and its URL, built from ConfGetDcshTokenResponse.
 */
public class RestDcshToken {

    private String token;

    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
