/*
 * Holds the fields of a key request for Gson to turn into JSON or read back from it. Each field
 * carries a @SerializedName that sets its JSON key, so several JSON keys differ from the Java
 * names (otaId becomes "id", vehicleSynthesisList becomes "syntheses"). There is no logic or
 * checking, so any field can be null and is sent as the caller left it.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.sdk.network.conf.object.rest.RestSynthesis;

import java.util.List;

import org.joda.time.DateTime;

public class ConfKeyRequest {
    @SerializedName("id")
    @Expose
    private Long otaId;
    /**
     * Gson has no built-in adapter for Joda DateTime, so how endDate and beginDate appear in JSON
     * depends on the adapters registered on the Gson instance that is used.
     */
    @SerializedName("endDate")
    @Expose
    private DateTime endDate;
    @SerializedName("beginDate")
    @Expose
    private DateTime beginDate;
    @SerializedName("extId")
    @Expose
    private String extId;
    @SerializedName("vehicleId")
    @Expose
    private Long vehicleId;
    @SerializedName("vehicleExtId")
    @Expose
    private String vehicleExtId;
    @SerializedName("security")
    @Expose
    private String security;
    /**
     * Boolean wrappers allow null, so unboxing enableNow or validationKey into a boolean throws
     * NullPointerException when the field was never set.
     */
    @SerializedName("enableNow")
    @Expose
    private Boolean enableNow;
    @SerializedName("validationKey")
    @Expose
    private Boolean validationKey;
    @SerializedName("syntheses")
    @Expose
    private List<RestSynthesis> vehicleSynthesisList;

    /**
     * Returns the same extId field as getExtId; there is no separate OTA external id.
     */
    public String getOtaExtId() {
        return extId;
    }

    public Long getOtaId() {
        return otaId;
    }

    public void setOtaId(Long otaId) {
        this.otaId = otaId;
    }

    /**
     * Returns the same value as getEnableNow.
     */
    public Boolean isEnableNow() {
        return enableNow;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }

    public String getVehicleExtId() {
        return vehicleExtId;
    }

    public void setVehicleExtId(String vehicleExtId) {
        this.vehicleExtId = vehicleExtId;
    }

    public DateTime getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(DateTime beginDate) {
        this.beginDate = beginDate;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public Boolean getEnableNow() {
        return enableNow;
    }

    public void setEnableNow(Boolean enableNow) {
        this.enableNow = enableNow;
    }

    public List<RestSynthesis> getVehicleSynthesisList() {
        return vehicleSynthesisList;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setVehicleSynthesisList(List<RestSynthesis> vehicleSynthesisList) {
        this.vehicleSynthesisList = vehicleSynthesisList;
    }

    public Boolean getValidationKey() {
        return validationKey;
    }

    public void setValidationKey(Boolean validationKey) {
        this.validationKey = validationKey;
    }

}
