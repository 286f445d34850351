/*
 * Gson reads the keys array, under the name held by ApiConstant.KEYS, into RestKey objects.
 * getKeys returns null when the response lacks that field.
 */
package com.callebex.sdk.network.conf.object.response;

import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the active keys under the JSON key "keys".
 */
public class ConfGetKeysResponse {

    @SerializedName(ApiConstant.KEYS)
    @Expose
    private List<RestKey> keys;

    public List<RestKey> getKeys() {
        return keys;
    }
}
