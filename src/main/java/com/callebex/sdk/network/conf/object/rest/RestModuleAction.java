/*
 * Records the state of one module operation as a JSON-mapped bean: which module and operation, the
 * error text from each layer, progress figures, and whether the operation is still running or
 * finished. Gson fills every field by name, and the setters store values as given.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rest structure to describe the state or action of the module.
 *
 */
public class RestModuleAction {

    /**
     * Primitive int, so an absent id reads as 0.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("module")
    private String module;

    @Expose
    @SerializedName("operation")
    private String operation;

    /**
     * Error details are kept as strings, not parsed; each is null when its key is absent.
     */
    @Expose
    @SerializedName("bleError")
    private String bleError;

    @Expose
    @SerializedName("udsError")
    private String udsError;

    @Expose
    @SerializedName("httpStatus")
    private String httpStatus;

    @Expose
    @SerializedName("apiCode")
    private String apiCode;

    /**
     * Initialised to false; Gson runs the implicit no-arg constructor, so the flag stays false
     * when the key is missing.
     */
    @Expose
    @SerializedName("inProgress")
    private boolean inProgress = false;

    /**
     * Percentages are boxed Integers, so null means no value was reported; no setter checks a
     * range, so any int such as 150 or -1 is stored as is.
     */
    @Expose
    @SerializedName("packetPercentage")
    private Integer packetPercentage;

    @Expose
    @SerializedName("totalPercentage")
    private Integer totalPercentage;

    /**
     * Same default as inProgress; the two flags are set independently, so nothing stops both being
     * true at once.
     */
    @Expose
    @SerializedName("finished")
    private boolean finished = false;

    /**
     * Boxed Long, null when the JSON carries no vehicle id.
     */
    @Expose
    @SerializedName("vehicleId")
    private Long vehicleId;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getBleError() {
        return bleError;
    }

    public void setBleError(String bleError) {
        this.bleError = bleError;
    }

    public String getUdsError() {
        return udsError;
    }

    public void setUdsError(String udsError) {
        this.udsError = udsError;
    }

    public String getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(String httpStatus) {
        this.httpStatus = httpStatus;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public Integer getPacketPercentage() {
        return packetPercentage;
    }

    public void setPacketPercentage(Integer packetPercentage) {
        this.packetPercentage = packetPercentage;
    }

    public Integer getTotalPercentage() {
        return totalPercentage;
    }

    public void setTotalPercentage(Integer totalPercentage) {
        this.totalPercentage = totalPercentage;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }
}
