/*
 * Gson maps the calibration of one module: the module enum, whether its content is encrypted, and
 * its sections. This class only exposes those values and never changes them.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.csm.module.ModuleEnum;

import java.util.List;

/**
 * Calibration of one module, passed through as the server sends it.
 */
public class RestCalibration {

    @Expose
    @SerializedName("module")
    private ModuleEnum module;

    /**
     * Primitive, so a response without this field reads as false.
     */
    @Expose
    @SerializedName("encrypted")
    private boolean encrypted;

    @Expose
    @SerializedName("sections")
    private List<RestCalibrationSection> sections;

    public ModuleEnum getModule() {
        return module;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public List<RestCalibrationSection> getSections() {
        return sections;
    }
}
