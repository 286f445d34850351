package com.callebex.sdk.ble.callback;

import com.callebex.csm.EventValue;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

/**
 * Interface used to notify the user that Bluetooth API state has changed.
 * If an state has changed, the given {@link StateListener#onStateChanged(BluetoothState, BluetoothState)} method will be called.
 */
public interface StateListener {

  void onEvent(final EventValue eventValue);

  /**
   * Called when a state has changed.
   *
   * @param testedState  Type of triggered state (state which is tested).
   * @param triggerState Type of previous state.
   */
  void onStateChanged(final BluetoothState testedState, final BluetoothState triggerState);
}
