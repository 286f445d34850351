/*
 * Provides a generic envelope for Gson replies: a typed result under "result" plus optional server
 * error and server information blocks. A caller normally checks serverError before trusting
 * getResult.
 */
package com.callebex.sdk.network.conf.object.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.ApiConstant;
import com.callebex.sdk.network.conf.object.rest.RestServerError;
import com.callebex.sdk.network.conf.object.rest.RestServerInformation;

/**
 * Because of type erasure, Gson can only build E as the concrete type when it is given a full
 * parameterized type, for example through a TypeToken; otherwise nested objects come back as
 * generic maps.
 */
public class ConfCommonResponse<E> implements ApiConstant {
    private static final String TAG = "ConfCommonResponse";

    /**
     * The Java name otaResult is exposed to callers only through getResult and setResult, and it
     * is null when the reply has no "result" key.
     */
    @SerializedName("result")
    @Expose
    private E otaResult;

    @SerializedName("serverError")
    @Expose
    private RestServerError serverError;

    @SerializedName("serverInformation")
    @Expose
    private RestServerInformation serverInformation;

    public E getResult() {
        return otaResult;
    }

    public void setResult(E otaResult) {
        this.otaResult = otaResult;
    }

    public RestServerError getServerError() {
        return serverError;
    }

    public void setServerError(RestServerError serverError) {
        this.serverError = serverError;
    }

    public RestServerInformation getServerInformation() {
        return serverInformation;
    }

    public void setServerInformation(RestServerInformation serverInformation) {
        this.serverInformation = serverInformation;
    }
}
