package com.callebex.sdk.ble.callback;

/**
 * Interface used to notify the user about a position occurred on the vehicle through SDK.
 * If a position occurred, the given {@link PositionCallback#onPositionChanged(Float, Float)} method will be called.
 */
public interface PositionCallback extends ErrorCallback {
  /**
   * Called when a position occurred.
   *
   * @param longitude The longitude position.
   * @param latitude  The latitude position.
   */
  void onPositionChanged(final Float longitude, final Float latitude);
}
