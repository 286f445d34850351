/*
 * Turns on notifications for one GATT characteristic, picked by service and characteristic UUIDs.
 * It takes two steps: it registers the characteristic for notifications in the local Android
 * stack, and then it writes ENABLE_NOTIFICATION_VALUE into the given descriptor on the remote
 * device. No listener is kept, so completion is not reported by this class.
 */
package com.callebex.sdk.ble.gatt.operation;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Build;
import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.UUID;

/**
 * GATT operation for setting remote notification
 */
public final class SetNotificationOperation extends GattOperation {
  private final UUID serviceUuid;
  private final UUID characteristicUuid;
  private final UUID descriptorUuid;

  public SetNotificationOperation(final BluetoothDevice device, final UUID serviceUuid, final UUID characteristicUuid,
                                  final UUID descriptorUuid) {
    super(device);
    this.serviceUuid = serviceUuid;
    this.characteristicUuid = characteristicUuid;
    this.descriptorUuid = descriptorUuid;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  public final void execute(final BluetoothGatt gatt) {
    // A null gatt or an undiscovered service only logs an error, and nothing is subscribed.
    if (gatt == null || gatt.getService(serviceUuid) == null) {
      OtaLogger.log(Log.ERROR, "GattSetNotificationOperation", "Cannot subscribe to notification now!");
      return;
    }

    final BluetoothGattCharacteristic characteristic = gatt.getService(serviceUuid).getCharacteristic(characteristicUuid);

    // This only tells the local stack to deliver incoming notifications for the characteristic;
    // the remote device still needs the descriptor write below before it sends any.
    gatt.setCharacteristicNotification(characteristic, true);
    final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    // The descriptor write is asynchronous and sends the value set just above.
    gatt.writeDescriptor(descriptor);
  }
}
