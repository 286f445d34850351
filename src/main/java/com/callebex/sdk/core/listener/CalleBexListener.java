package com.callebex.sdk.core.listener;

import com.callebex.csm.EventValue;
import com.callebex.sdk.database.VehicleSynthesis;

/**
 * What the SDK service hears from the phone: Bluetooth switched off, and the vehicle's NFC data.
 */
public interface CalleBexListener {
    void onBluetoothOff();

    void onNfcAction(EventValue eventValue, VehicleSynthesis vehicleSynthesis);
}
