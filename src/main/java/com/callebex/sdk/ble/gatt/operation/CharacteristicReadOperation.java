/*
 * Reads one GATT characteristic, picked by service UUID and characteristic UUID, and hands its raw
 * bytes to a ReadResultListener. The work happens in two steps: execute starts an asynchronous
 * read on a connected BluetoothGatt, and onCharacteristicRead is then called with the
 * characteristic whose value has arrived. The listener only receives bytes through
 * onCharacteristicRead.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.ble.gatt.ReadResultListener;
import com.callebex.sdk.core.tool.OtaLogger;

import java.util.UUID;

/**
 * GATT operation that reads from a GATT Characteristic.
 */
public final class CharacteristicReadOperation extends GattOperation {
  private final UUID characteristicUuid;
  private final UUID serviceUuid;
  private final ReadResultListener resultListener;

  /**
   * The device goes to the base class; the UUIDs and the listener are kept for the later execute
   * and onCharacteristicRead calls.
   */
  public CharacteristicReadOperation(final BluetoothDevice device, final UUID serviceUuid, final UUID characteristicUuid,
                                     final ReadResultListener resultListener) {
    super(device);
    this.serviceUuid = serviceUuid;
    this.characteristicUuid = characteristicUuid;
    this.resultListener = resultListener;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void execute(final BluetoothGatt gatt) {
    OtaLogger.log(Log.DEBUG, "GattCharacteristicReadOperation",
        "reading from " + ((characteristicUuid == null) ? "NULL" : characteristicUuid.toString()));
    // A null gatt or a service absent from discovery only logs an error, and the listener is not
    // called from here.
    if (gatt != null && gatt.getService(serviceUuid) != null) {
      gatt.readCharacteristic(gatt.getService(serviceUuid).getCharacteristic(characteristicUuid));
    } else {
      OtaLogger.log(Log.ERROR, "GattCharacteristicReadOperation", "Cannot read characteristic now!");
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void onCharacteristicRead(final BluetoothGattCharacteristic characteristic) {
    // getValue returns the bytes held in the characteristic object passed in, which are the ones
    // the read just loaded.
    resultListener.onValueRead(characteristic.getValue());
  }
}
