/*
 * Receives the key returned when a key is ended. Gson reads it from the JSON key "key", the same
 * shape as ConfCreateKeyResponse.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestKey;

public class ConfEndKeyResponse implements ApiConstant{

    @SerializedName("key")
    @Expose
    private RestKey key;

    public RestKey getKey() {
        return key;
    }

    public void setKey(RestKey key) {
        this.key = key;
    }
}
