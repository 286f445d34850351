/*
 * Writes a fixed byte array into one GATT characteristic, picked by service UUID and
 * characteristic UUID, and reports completion through a TokenWriteCallback. execute puts the bytes
 * on the characteristic and starts the asynchronous write. notifyComplete is a separate call that
 * tells the listener the write is done; execute never calls it.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.ble.gatt.TokenWriteCallback;

import java.util.UUID;

/**
 * GATT operation that writes an array of bytes into a GATT Characteristic.
 */
public final class CharacteristicWriteOperation extends GattOperation {
  private final UUID characteristicUuid;
  private final UUID serviceUuid;
  /**
   * The byte array is held by reference, so later changes to it by the caller change what execute
   * writes.
   */
  private final byte[] value;
  private final TokenWriteCallback completionListener;

  public CharacteristicWriteOperation(final BluetoothDevice device, final UUID serviceUuid, final UUID characteristicUuid,
                                      final byte[] value, final TokenWriteCallback completionListener) {
    super(device);
    this.completionListener = completionListener;
    this.serviceUuid = serviceUuid;
    this.characteristicUuid = characteristicUuid;
    this.value = value;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void execute(final BluetoothGatt gatt) {
    OtaLogger.log(Log.DEBUG, "GattCharacteristicWriteOperation",
        "writing to " + ((characteristicUuid == null) ? "NULL" : characteristicUuid.toString()));
    // Without a gatt or a discovered service, the write is skipped after logging, and
    // completionListener is not notified.
    if (gatt == null || gatt.getService(serviceUuid) == null) {
      OtaLogger.log(Log.ERROR, "GattCharacteristicWriteOperation", "Cannot write characteristic now!");
      return;
    }
    final BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
    // The value must be set before writeCharacteristic, because the write sends whatever value the
    // characteristic holds at that moment.
    characteristic.setValue(value);
    gatt.writeCharacteristic(characteristic);
  }

  /**
   * Calls onWritten on the stored listener.
   */
  public final void notifyComplete() {
    completionListener.onWritten();
  }
}
