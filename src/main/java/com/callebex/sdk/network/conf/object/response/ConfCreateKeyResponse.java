/*
 * Receives a created key from Gson under the JSON key "key" and holds it as a RestKey.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestKey;

public class ConfCreateKeyResponse implements ApiConstant {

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
