/*
 * Carries a calibration update for Gson: a vehicle id, the calibration sections to write, and the
 * module type they belong to. The request only holds these values and checks none of them, so a
 * null list or module type is passed on unchanged.
 */
package com.callebex.sdk.network.conf.object.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.callebex.csm.module.ModuleEnum;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;

import java.util.List;

public class ConfUpdateCalibrationRequest {

    @SerializedName("vehicleId")
    @Expose
    private Long vehicleId;
    /**
     * Gson writes a null list as an absent or null key, not as an empty array, so callers that
     * mean "no sections" should set an empty list.
     */
    @SerializedName("calibrationSections")
    @Expose
    private List<RestCalibrationSection> calibrationSections;
    @SerializedName("moduleType")
    @Expose
    private ModuleEnum moduleType;

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public List<RestCalibrationSection> getCalibrationSections() {
        return calibrationSections;
    }

    public void setCalibrationSections(List<RestCalibrationSection> calibrationSections) {
        this.calibrationSections = calibrationSections;
    }

    public ModuleEnum getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleEnum moduleType) {
        this.moduleType = moduleType;
    }

}
