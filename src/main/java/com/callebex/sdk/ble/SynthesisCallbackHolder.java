/*
 * Read listener that takes the raw synthesis bytes from a GATT read and passes them to the
 * BleManager reader task's decodeSynthesis, reaching the manager through the stored holder.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.gatt.ReadResultListener;
import com.callebex.sdk.core.tool.OtaLogger;

final class SynthesisCallbackHolder implements ReadResultListener {

    private SynthesisHolder holder;

    SynthesisCallbackHolder(final SynthesisHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onValueRead(byte[] synthesisData) {
        OtaLogger.log(Log.DEBUG, "BleManager","Synthesis 2 received");
        this.holder.bleManager.readerTask.decodeSynthesis(synthesisData);
    }

}
