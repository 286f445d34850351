package com.callebex.sdk.ble.callback;

public interface SuccessCallback extends ErrorCallback {
  /**
   * Called on success.
   */
  void onSuccess();
}
