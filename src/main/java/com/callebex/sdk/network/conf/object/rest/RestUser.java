/*
 * Holds a user's API token and permission flags as a plain bean with getters and setters. Unlike
 * the other rest objects here it has no Gson annotations, so under Gson's default naming each JSON
 * key is the field name, and a Gson built to exclude unexposed fields leaves all of them out.
 */
package com.callebex.sdk.network.conf.object.rest;

/**
 * Rest object used to return information about a user. This object contains the user's rights.
 *
 */
public class RestUser {

    /**
     * The getter isAdmin and setter setAdmin share the field's name; every boolean here starts
     * false until set.
     */
    private boolean isAdmin;
    /**
     * Token text is null until set.
     */
    private String tokenApi;
    /**
     * This flag and the five below it match the fields of RestUserRights by name, but nothing here
     * copies values between the two classes.
     */
    private boolean hasKeyAccess;
    private boolean hasCalibrationAccess;
    private boolean hasFirmwareAccess;
    private boolean hasToValidateSms;
    private boolean hasObdPackageAccess;
    private boolean hasExpertModeAccess;

    public boolean isHasToValidateSms() {
        return hasToValidateSms;
    }

    public void setHasToValidateSms(boolean hasToValidateSms) {
        this.hasToValidateSms = hasToValidateSms;
    }

    public boolean isHasObdPackageAccess() {
        return hasObdPackageAccess;
    }

    public void setHasObdPackageAccess(boolean hasObdPackageAccess) {
        this.hasObdPackageAccess = hasObdPackageAccess;
    }

    public String getTokenApi() {
        return tokenApi;
    }

    public void setTokenApi(String tokenApi) {
        this.tokenApi = tokenApi;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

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

    public boolean isHasExpertModeAccess() {
        return hasExpertModeAccess;
    }

    public void setHasExpertModeAccess(boolean hasExpertModeAccess) {
        this.hasExpertModeAccess = hasExpertModeAccess;
    }
}
