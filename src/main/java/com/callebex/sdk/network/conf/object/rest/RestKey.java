package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Rest object used to represent a key between Callebex Server and Client.
 *
 */
public class RestKey {

    /**
     * Mapped to the JSON key "id", not "otaId". Boxed, so null when the key is absent.
     */
    @Expose
    @SerializedName("id")
    private Long otaId;

    @Expose
    @SerializedName("extId")
    private String extId;

    /**
     * Gson has no built-in Joda DateTime mapping, so both dates need a type adapter on the Gson
     * instance that reads this object. Each is null when absent.
     */
    @Expose
    @SerializedName("beginDate")
    private DateTime beginDate;

    @Expose
    @SerializedName("endDate")
    private DateTime endDate;

    /**
     * Primitive: an absent "mileageLimit" reads as 0, which cannot be told apart from an explicit
     * 0.
     */
    @Expose
    @SerializedName("mileageLimit")
    private int mileageLimit;

    @Expose
    @SerializedName("virtualKey")
    private RestVirtualKey virtualKey;

    @Expose
    @SerializedName("vehicle")
    private RestVehicle vehicle;

    /**
     * keyArgs and keySensitiveArgs are carried as plain strings, and this class does not parse
     * them.
     */
    @Expose
    @SerializedName("keyArgs")
    private String keyArgs;

    @Expose
    @SerializedName("keySensitiveArgs")
    private String keySensitiveArgs;

    /**
     * @return Valid from date
     */
    public DateTime getBeginDate() {
        return beginDate;
    }

    /**
     * @param beginDate new key begin date
     */
    public void setBeginDate(final DateTime beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * @return Valid until date
     */
    public DateTime getEndDate() {
        return endDate;
    }

    /**
     * @param endDate new key validity date
     */
    public void setEndDate(final DateTime endDate) {
        this.endDate = endDate;
    }

    /**
     * @return RestVirtualKey provisionned of this key
     */
    public RestVirtualKey getVirtualKey() {
        return virtualKey;
    }

    /**
     * @param virtualKey attached to this key
     */
    public void setVirtualKey(final RestVirtualKey virtualKey) {
        this.virtualKey = virtualKey;
    }

    /**
     * @return Vehicle mileage limit for validity of this key
     */
    public int getMileageLimit() {
        return mileageLimit;
    }

    /**
     * @param mileageLimit Vehicle mileage limit
     */
    public void setMileageLimit(final int mileageLimit) {
        this.mileageLimit = mileageLimit;
    }

    /**
     * @return Id of key in CalleBex server
     */
    public Long getOtaId() {
        return otaId;
    }

    /**
     * @param id CalleBex server Id
     */
    public void setOtaId(final Long id) {
        this.otaId = id;
    }

    /**
     * @return External Id set in Application
     */
    public String getExtId() {
        return extId;
    }

    /**
     * @param externalId in application
     */
    public void setExtId(final String externalId) {
        this.extId = externalId;
    }

    public RestVehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(RestVehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getKeyArgs() {
        return keyArgs;
    }

    public void setKeyArgs(String keyArgs) {
        this.keyArgs = keyArgs;
    }

    public String getKeySensitiveArgs() {
        return keySensitiveArgs;
    }

    public void setKeySensitiveArgs(String keySensitiveArgs) {
        this.keySensitiveArgs = keySensitiveArgs;
    }

}
