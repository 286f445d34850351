package com.callebex.sdk.ble.callback;

import com.callebex.csm.RtcTime;

/**
 * Interface used to notify the user about Unix time when it has been received through SDK.
 * If a time has been received, the given {@link TimeCallback#onTimeReceived(RtcTime)} method will be called.
 */
public interface TimeCallback extends ErrorCallback {

  void onStarted();

  /**
   * Unix time has been received.
   *
   * @param rtcTime RTC time received.
   */
  void onTimeReceived(final RtcTime rtcTime);
}
