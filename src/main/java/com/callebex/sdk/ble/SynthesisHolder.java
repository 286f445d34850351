package com.callebex.sdk.ble;

/**
 * The manager whose reader decodes a synthesis part.
 */
final class SynthesisHolder {

    BleManager bleManager;

    SynthesisHolder(BleManager bleManager) {
        this.bleManager = bleManager;
    }
}
