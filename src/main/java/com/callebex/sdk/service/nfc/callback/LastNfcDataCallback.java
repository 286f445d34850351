/*
 * Callback pair for one NFC read: one method gets the event with its vehicle data, the other gets
 * the NfcError.
 */
package com.callebex.sdk.service.nfc.callback;

import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * The last data read over NFC.
 */
public interface LastNfcDataCallback {
    void onNfcLastData(OtaEvent event, OtaVehicleData data);

    void onNfcError(NfcError error);
}
