package com.callebex.sdk.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Interface used to notify the user about a progress while performing action through SDK.
 * If a progress occurs, the given {@link ProgressCallback#onProgress(int)} method will be called.
 */
public interface ProgressCallback {

  /**
   * Called when a progress completes.
   *
   * @param progression Progression information.
   */
  void onProgress(int progression);

  /**
   * Called when the done's execution fails.
   *
   * @param errorType Type of error.
   */
  void onFailure(int progression, final BleError errorType);
}
