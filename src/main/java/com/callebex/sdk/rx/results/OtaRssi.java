/*
 * Immutable pair of an rssi value and a txPower value, both fixed by the constructor and only
 * readable afterwards.
 */
package com.callebex.sdk.rx.results;

import androidx.annotation.Keep;

@Keep
public class OtaRssi {

    private final int rssi;
    private final int txPower;

    public OtaRssi(int rssi, int txPower) {
        this.rssi = rssi;
        this.txPower = txPower;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

}
