package com.callebex.sdk.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Interface used to notify the user about BLE errors while performing action through SDK.
 * If an error occurs, the given callback will be called.
 */
public interface ErrorCallback {
  /**
   * Called when an error occurs.
   *
   * @param errorType Type of error.
   */
  void onError(final BleError errorType);
}
