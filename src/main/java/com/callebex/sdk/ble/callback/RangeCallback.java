package com.callebex.sdk.ble.callback;

/**
 * Interface used to notify the user about the current Rolling Range on the vehicle through SDK.
 * If the Rolling Range has changed, the given {@link RangeCallback#onRangeChanged(int, int)} method will be called.
 */
public interface RangeCallback extends ErrorCallback {
  /**
   * The current Rolling Range has been updated.
   *
   * @param rollingRange       Current Rolling value.
   * @param startsRollingRange Current StartRolling value.
   */
  void onRangeChanged(final int rollingRange, final int startsRollingRange);
}
