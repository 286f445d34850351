package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.callebex.sdk.ble.gatt.OperationListener;

/**
 * Abstract class representing an operation with the Bluetooth GATT. Each GATT operation has an
 * OperationListener.
 */
public abstract class GattOperation {
  private BluetoothDevice device;
  private OperationListener listener;

  public GattOperation(final BluetoothDevice device) {
    this.device = device;
  }

  /**
   * Executes the operation: Subclasses should implement this method to do the a particular GATT operation.
   *
   * @param gatt The android interface to Bluetooth GATT.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public abstract void execute(BluetoothGatt gatt);

  public final BluetoothDevice getDevice() {
    return device;
  }

  public final void setListener(final OperationListener operationListener) {
    listener = operationListener;
  }
}
