package com.callebex.sdk.ble.callback;

/**
 * Interface used to notify the user that an action has been cancelled through SDK.
 * If an action has been cancelled, the given {@link CancelCallback#onCancelled()} method will be called.
 */
public interface CancelCallback extends ErrorCallback {

  /**
   * Called when an action has been cancelled.
   */
  void onCancelled();
}
