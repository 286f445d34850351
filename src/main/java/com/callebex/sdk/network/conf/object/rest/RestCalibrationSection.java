/*
 * Describes one calibration section as a JSON-mapped bean: an address range, whether it may be
 * read or written, and the parameters it holds, each with a plain getter and setter.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Rest structure to store calibration sections parameters
 *
 */
public class RestCalibrationSection {


    /**
     * Boxed Integer, so an address missing from the JSON stays null instead of 0; unboxing it into
     * an int throws NullPointerException.
     */
    @Expose
    @SerializedName("beginAddress")
    private Integer beginAddress;

    @Expose
    @SerializedName("endAddress")
    private Integer endAddress;

    /**
     * Primitive flags default to false when the key is absent, so a missing flag reads as not
     * readable or not writable.
     */
    @Expose
    @SerializedName("readable")
    private boolean readable;

    @Expose
    @SerializedName("writable")
    private boolean writable;

    @Expose
    @SerializedName("parameters")
    private List<RestCalibrationParameter> parameters;

    public Integer getBeginAddress() {
        return beginAddress;
    }

    public void setBeginAddress(Integer beginAddress) {
        this.beginAddress = beginAddress;
    }

    public Integer getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(Integer endAddress) {
        this.endAddress = endAddress;
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public List<RestCalibrationParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<RestCalibrationParameter> parameters) {
        this.parameters = parameters;
    }
}
