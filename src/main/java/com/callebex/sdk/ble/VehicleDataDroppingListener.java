/*
 * Synthesis reader that discards its results: a ready synthesis and a read error are each only
 * logged at debug level as dropped, with the error named. The last connected key is passed on to
 * the SynthesisReader base class.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class VehicleDataDroppingListener extends SynthesisReader {

    private BleManager bleManager;

    VehicleDataDroppingListener(final BleManager bleManager,
                                final Key lastConnectedKey) {
        super(lastConnectedKey);
        this.bleManager = bleManager;
    }

    @Override
    public final void onSynthesisReady(VehicleSynthesis vehicleSynthesis) {
        OtaLogger.log(Log.DEBUG, "BleManager", "VehicleData::onVehicleData dropped event");
    }

    @Override
    public final void onError(final BleError error) {
        OtaLogger.log(Log.DEBUG, "BleManager", "VehicleData::onSynthesisError " + error
                + " dropped event");
    }

}
