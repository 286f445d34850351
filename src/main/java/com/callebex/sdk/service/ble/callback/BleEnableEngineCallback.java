package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to enabling the engine. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleEnableEngineCallback implements BleVehicleDataCallback {

    public abstract void onEnableEngine();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
