package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;

/**
 * Holds the DCSH token and its URL as two flat fields.
 */
public class ConfGetDcshTokenResponse {

    @SerializedName(ApiConstant.TOKEN)
    @Expose
    private String token;

    @SerializedName("url")
    @Expose
    private String url;

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
