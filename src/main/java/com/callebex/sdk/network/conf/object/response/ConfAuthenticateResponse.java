/*
 * Receives the authentication reply through Gson: a token, the access device and the user rights.
 * Token and access device can be set from code as well, but userRight has no setter.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestAccessDevice;
import com.callebex.sdk.network.conf.object.rest.RestUserRights;

public class ConfAuthenticateResponse implements ApiConstant {
    /**
     * Stays null when the JSON reply has no "token" key.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("accessDevice")
    @Expose
    private RestAccessDevice accessDevice;
    /**
     * Gson fills this field by reflection, so deserialization is the only way it gets a value.
     */
    @SerializedName("userRight")
    @Expose
    private RestUserRights userRight;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RestAccessDevice getAccessDevice() {
        return accessDevice;
    }

    public void setAccessDevice(RestAccessDevice accessDevice) {
        this.accessDevice = accessDevice;
    }

    public RestUserRights getUserRight() {
        return userRight;
    }
}
