/*
 * Lists which features a user may reach, as six boolean flags mapped to JSON keys of the same
 * names, each with a plain getter and setter. It holds the same flags as RestUser, without the
 * admin flag and token, and adds the Gson annotations RestUser lacks.
 */
package com.callebex.sdk.network.conf.object.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rest object used to return information about a user's rights.
 *
 */
public class RestUserRights {

    /**
     * Primitive booleans default to false, so a key missing from the JSON reads the same as access
     * denied.
     */
    @Expose
    @SerializedName("hasKeyAccess")
    private boolean hasKeyAccess;

    @Expose
    @SerializedName("hasCalibrationAccess")
    private boolean hasCalibrationAccess;

    @Expose
    @SerializedName("hasFirmwareAccess")
    private boolean hasFirmwareAccess;

    /**
     * Getter names keep the is prefix before has, as in isHasToValidateSms, matching RestUser so
     * both classes expose the same accessor names.
     */
    @Expose
    @SerializedName("hasToValidateSms")
    private boolean hasToValidateSms;

    @Expose
    @SerializedName("hasExpertModeAccess")
    private boolean hasExpertModeAccess;

    /**
     * Declared last, but field order does not matter to Gson, which matches keys by name.
     */
    @Expose
    @SerializedName("hasObdPackageAccess")
    private boolean hasObdPackageAccess;

    public boolean isHasKeyAccess() {
        return hasKeyAccess;
    }

    public void setHasKeyAccess(boolean hasKeyAccess) {
        this.hasKeyAccess = hasKeyAccess;
    }

    public boolean isHasCalibrationAccess() {
        return hasCalibrationAccess;
    }

    public void setHasCalibrationAccess(boolean hasCalibrationAccess) {
        this.hasCalibrationAccess = hasCalibrationAccess;
    }

    public boolean isHasFirmwareAccess() {
        return hasFirmwareAccess;
    }

    public void setHasFirmwareAccess(boolean hasFirmwareAccess) {
        this.hasFirmwareAccess = hasFirmwareAccess;
    }

    public boolean isHasToValidateSms() {
        return hasToValidateSms;
    }

    public void setHasToValidateSms(boolean hasToValidateSms) {
        this.hasToValidateSms = hasToValidateSms;
    }

    public boolean isHasExpertModeAccess() {
        return hasExpertModeAccess;
    }

    public void setHasExpertModeAccess(boolean hasExpertModeAccess) {
        this.hasExpertModeAccess = hasExpertModeAccess;
    }

    public boolean isHasObdPackageAccess() {
        return hasObdPackageAccess;
    }

    public void setHasObdPackageAccess(boolean hasObdPackageAccess) {
        this.hasObdPackageAccess = hasObdPackageAccess;
    }
}
