/*
 * Gson body of the manager login, sending the login, password and device token under their
 * serialized names. Only the device token has a getter, so other code can read it back from the
 * request.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;

/**
 * Manager login body; it is signed with the device token it carries.
 */
public class ConfAuthenticateRequest {

    @SerializedName(ApiConstant.LOGIN)
    @Expose
    private String login;

    @SerializedName(ApiConstant.PASSWORD)
    @Expose
    private String password;

    /**
     * Its name is written literally here, while login and password take theirs from ApiConstant.
     */
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
