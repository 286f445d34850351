/*
 * Takes NFC vehicle events: each call to onNfcEvent pairs an operation-and-state event with
 * vehicle data, while failures arrive as an NfcError.
 */
package com.callebex.sdk.service.nfc.callback;

import com.callebex.sdk.service.nfc.enumerator.NfcError;
import com.callebex.sdk.service.object.response.OtaEvent;
import com.callebex.sdk.service.object.response.OtaVehicleData;

/**
 * Vehicle events read over NFC.
 */
public interface NfcEventCallback {
    void onNfcEvent(OtaEvent event, OtaVehicleData data);

    void onNfcError(NfcError error);
}
