package com.callebex.sdk.ble.callback;

/**
 * Interface used to notify the user that an action has finished through SDK.
 * If an action has finished, the given {@link FinishedCallback#onFinished()} method will be called.
 */
public interface FinishedCallback extends ErrorCallback {
  /**
   * Called when an action has finished.
   */
  void onFinished();
}
