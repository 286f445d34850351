package com.callebex.sdk.api.dto.request;

import com.callebex.sdk.service.object.request.OtaSessionRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Opens an SDK session for the access device token of the CONF login.
 */
public class SdkSessionRequest {

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    @SerializedName("locale")
    @Expose
    private String locale;

    public SdkSessionRequest(OtaSessionRequest otaSessionRequest) {
        this.deviceToken = otaSessionRequest.getDeviceToken();
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
