/*
 * Reads the signal strength (RSSI) of an open GATT connection. execute only starts the request;
 * the value arrives later and reaches the listener through deliverRssi.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.ble.gatt.RssiListener;

/**
 * GATT operation for read the RSSI value of a GATT connection.
 */
public final class ReadRssiOperation extends GattOperation {
  private final RssiListener rssiListener;

  public ReadRssiOperation(final BluetoothDevice device, final RssiListener rssiListener) {
    super(device);
    this.rssiListener = rssiListener;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void execute(final BluetoothGatt gatt) {
    OtaLogger.log(Log.DEBUG, "GattReadRemoteRssiOperation", "Reading RSSI");
    // readRemoteRssi is asynchronous, so no value is available when execute returns.
    gatt.readRemoteRssi();
  }

  public final void deliverRssi(final int rssi) {
    // With no listener, the RSSI value is dropped.
    if (rssiListener == null) {
      return;
    }
    rssiListener.onRssiRead(rssi);
  }
}
