package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;

/**
 * Holds the secured RTC time, as hex text, under the JSON key "time".
 */
public class ConfRtcTimeResponse {

    @SerializedName(ApiConstant.TIME)
    @Expose
    private String time;

    public String getTime() {
        return time;
    }
}
