package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;

/**
 * Rest object used to give useful information to the client
 *
 */
public class RestServerInformation implements ApiConstant {

    /**
     * Stays 0 when "serverTime" is absent, which cannot be told apart from an explicit 0.
     */
    @Expose
    @SerializedName("serverTime")
    private long serverTime = 0;

    /**
     * @return server time
     */
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(final long serverTime) {
        this.serverTime = serverTime;
    }

}
