/*
 * Asks the GATT server to drop the connection for the given device.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

/**
 * GATT operation that disconnects from a GATT server.
 */
public final class DisconnectOperation extends GattOperation {
  public DisconnectOperation(final BluetoothDevice device) {
    super(device);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void execute(final BluetoothGatt gatt) {
    // disconnect only drops the link; the BluetoothGatt object is not closed here.
    gatt.disconnect();
  }
}
