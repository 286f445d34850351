package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Virtual key material of a key: its tokens, each 64 hex digits, the first half written to the
 * vehicle first and the second half after it.
 */
public class RestVirtualKey {

    @SerializedName("tokens")
    @Expose
    private List<String> tokens;

    public List<String> getTokens() {
        return tokens;
    }
}
