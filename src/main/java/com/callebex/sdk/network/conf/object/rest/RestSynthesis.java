/*
 * Carries one locally built synthesis as a JSON-mapped bean: a GPS fix with its accuracy and
 * capture time, whether BLE was captured, the operation code and state, a rolling event id and the
 * raw synthesis text. Each setter stores its argument without checks.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Rest object repensenting a local synthesis created by the client.
 *
 */
public class RestSynthesis {

    /**
     * A float keeps about seven significant digits, so a latitude with two integer digits holds
     * roughly five decimals; an unset coordinate is 0.0, the same as a real fix at 0.
     */
    @Expose
    @SerializedName("gpsLatitude")
    private float gpsLatitude;

    @Expose
    @SerializedName("gpsLongitude")
    private float gpsLongitude;

    @Expose
    @SerializedName("gpsAccuracy")
    private float gpsAccuracy;

    /**
     * DateTime is a Joda-Time type, so its JSON form depends on the type adapters of the Gson
     * instance in use.
     */
    @Expose
    @SerializedName("gpsCaptureDate")
    private DateTime gpsCaptureDate;

    @Expose
    @SerializedName("isBleCaptured")
    private boolean isBleCaptured;

    @Expose
    @SerializedName("operationCode")
    private String operationCode;

    @Expose
    @SerializedName("operationState")
    private String operationState;

    /**
     * Primitive int, 0 when absent.
     */
    @Expose
    @SerializedName("eventRollingId")
    private int eventRollingId;

    @Expose
    @SerializedName("rawSynthesis")
    private String rawSynthesis;

    public float getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public float getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public float getGpsAccuracy() {
        return gpsAccuracy;
    }

    public void setGpsAccuracy(float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public DateTime getGpsCaptureDate() {
        return gpsCaptureDate;
    }

    public void setGpsCaptureDate(DateTime gpsCaptureDate) {
        this.gpsCaptureDate = gpsCaptureDate;
    }

    public boolean isBleCaptured() {
        return isBleCaptured;
    }

    public void setIsBleCaptured(boolean bleCaptured) {
        isBleCaptured = bleCaptured;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getOperationState() {
        return operationState;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public String getRawSynthesis() {
        return rawSynthesis;
    }

    public void setRawSynthesis(String rawSynthesis) {
        this.rawSynthesis = rawSynthesis;
    }

    public int getEventRollingId() {
        return eventRollingId;
    }

    public void setEventRollingId(int eventRollingId) {
        this.eventRollingId = eventRollingId;
    }
}
