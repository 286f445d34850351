package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action three. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionThreeCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionThree();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
