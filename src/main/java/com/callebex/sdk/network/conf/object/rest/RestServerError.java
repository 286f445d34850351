package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.ApiConstant;

/**
 * Rest object returned when an error is raised
 *
 */
public class RestServerError implements ApiConstant {

    /**
     * 999 survives when the response has no "error" key, and getErrorCode then passes 999 to
     * ApiCode.valueOf.
     */
    @Expose
    @SerializedName("error")
    private int errorCode = 999;

    /**
     * The "" default holds only while the key is absent. An explicit JSON null still overwrites
     * it.
     */
    @Expose
    @SerializedName("message")
    private String message = "";

    /**
     * Both flags read false when the server omits them.
     */
    @Expose
    @SerializedName("disconnectDevice")
    private boolean disconnectDevice;

    @Expose
    @SerializedName("authenticated")
    private boolean authenticated;

    /**
     * Use in rest Object
     * @return ApiCode ErrorCode
     */
    public ApiCode getErrorCode() {
        return ApiCode.valueOf(this.errorCode);
    }

    public void setErrorCode(final ApiCode errorCode) {
        // Only the numeric code is stored, so JSON carries the int, not the ApiCode name.
        this.errorCode = errorCode.getReturnCode();
    }

    /**
     * @return Errormessage
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param errorMsg to set.
     */
    public void setMessage(final String errorMsg) {
        this.message = errorMsg;
    }

    /**
     * @return true if the device must be disconnected/reconnected
     */
    public boolean isDisconnectDevice() {
        return disconnectDevice;
    }

    /**
     * @param disconnectDevice true if device must be reconnected.
     */
    public void setDisconnectDevice(final boolean disconnectDevice) {
        this.disconnectDevice = disconnectDevice;
    }

    /**
     * @return true if server consider the device authenticated
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * @param authenticated true if server consider the device authenticated
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

}
