package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.object.response.OtaLastVehicleData;

/**
 * Answer to unnamed action four. The vehicle data read after the action comes through onVehicleDataUpdated.
 */
public abstract class BleUnnamedActionFourCallback implements BleVehicleDataCallback {

    public abstract void onUnnamedActionFour();

    @Override
    public void onVehicleDataUpdated(OtaLastVehicleData data) {
    }
}
