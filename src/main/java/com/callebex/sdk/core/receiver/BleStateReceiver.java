/*
 * Forwards Bluetooth adapter state changes to the listener, but only the change to off; turning
 * on, turning off in progress and other broadcasts are ignored.
 */
package com.callebex.sdk.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callebex.sdk.core.listener.CalleBexListener;

/**
 * Tells the listener when the phone's Bluetooth is switched off.
 */
public class BleStateReceiver extends BroadcastReceiver {

    private final CalleBexListener listener;

    public BleStateReceiver(CalleBexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra defaults to ERROR, which never equals STATE_OFF, so it triggers
        // nothing.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
            listener.onBluetoothOff();
        }
    }
}
