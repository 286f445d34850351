/*
 * Declares the NFC calls: fetch the last NFC data through a callback, register or unregister event
 * callbacks by integer id, and toggle NFC.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.nfc.callback.LastNfcDataCallback;
import com.callebex.sdk.service.nfc.callback.NfcEventCallback;

/**
 * The SDK service's NFC side.
 */
public interface Nfc {

    void getLastNfcData(LastNfcDataCallback lastNfcDataCallback);

    boolean registerNfcEvent(int callbackId, NfcEventCallback nfcEventCallback);

    /**
     * Takes only the id, so callers must keep the id they passed to registerNfcEvent.
     */
    boolean unregisterNfcEvent(int callbackId);

    void setNfcEnabled(boolean enable);
}
