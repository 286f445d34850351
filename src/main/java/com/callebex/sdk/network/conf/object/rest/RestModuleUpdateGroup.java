package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Description of a module update request
 *
 */
public class RestModuleUpdateGroup {

    /**
     * All three dates need a Joda DateTime type adapter on the Gson instance. Each is null when
     * absent.
     */
    @Expose
    @SerializedName("startDate")
    private DateTime startDate;

    @Expose
    @SerializedName("conditionStartDate")
    private DateTime conditionStartDate;

    @Expose
    @SerializedName("conditionEndDate")
    private DateTime conditionEndDate;

    /**
     * Null when "status" is absent or matches no RestModuleUpdateStatus constant.
     */
    @Expose
    @SerializedName("status")
    private RestModuleUpdateStatus status;

    /**
     * Primitive, so 0 when "moduleUpdateNbr" is missing.
     */
    @Expose
    @SerializedName("moduleUpdateNbr")
    private int moduleUpdateNbr;

    /**
     * @return Start date of the module update request
     */
    public DateTime getStartDate() {
        return startDate;
    }

    /**
     * @param startDate of the module update request
     */
    public void setStartDate(final DateTime startDate) {
        this.startDate = startDate;
    }

    /**
     * @return Date at which condition start
     */
    public DateTime getConditionStartDate() {
        return conditionStartDate;
    }

    /**
     * @param conditionStartDate Of a specified condition
     */
    public void setConditionStartDate(final DateTime conditionStartDate) {
        this.conditionStartDate = conditionStartDate;
    }

    /**
     * @return Date at which condition end
     */
    public DateTime getConditionEndDate() {
        return conditionEndDate;
    }

    /**
     * @param conditionEndDate Of a specified condition
     */
    public void setConditionEndDate(final DateTime conditionEndDate) {
        this.conditionEndDate = conditionEndDate;
    }

    /**
     * @return Status of the module update request
     */
    public RestModuleUpdateStatus getStatus() {
        return status;
    }

    /**
     * @param status the last status of the module Update Request
     */
    public void setStatus(final RestModuleUpdateStatus status) {
        this.status = status;
    }

    /**
     * @return Number of the module update request
     */
    public int getModuleUpdateNbr() {
        return moduleUpdateNbr;
    }

    /**
     * @param moduleUpdateNbr of the request
     */
    public void setModuleUpdateNbr(final int moduleUpdateNbr) {
        this.moduleUpdateNbr = moduleUpdateNbr;
    }
}
