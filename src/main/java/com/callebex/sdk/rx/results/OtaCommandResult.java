/*
 * Holds the outcome of a single command. The command is fixed at construction, while the error,
 * vehicle data and success flag are filled in later through setters. Recording an error also marks
 * the result as failed.
 */
package com.callebex.sdk.rx.results;

import androidx.annotation.Keep;

import com.callebex.sdk.rx.request.OtaCommand;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.object.response.OtaLastVehicleData;

@Keep
public class OtaCommandResult {

    private BleError bleError;
    private OtaLastVehicleData otaVehicleData;
    /**
     * Boxed so that it stays null until a setter runs, which means isSuccess can return null.
     */
    private Boolean success;

    private final OtaCommand otaCommand;

    public OtaCommandResult(OtaCommand otaCommand) {
        this.otaCommand = otaCommand;
    }

    public BleError getBleError() {
        return bleError;
    }

    public OtaLastVehicleData getOtaVehicleData() {
        return otaVehicleData;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setBleError(BleError bleError) {
        this.bleError = bleError;
        success = false;
    }

    public void setOtaVehicleData(OtaLastVehicleData otaVehicleData) {
        this.otaVehicleData = otaVehicleData;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
