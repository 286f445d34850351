package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to disabling the engine. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleDisableEngineCallback implements BleVehicleDataCallback {

    public abstract void onDisableEngine();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
