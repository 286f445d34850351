package com.callebex.sdk.ble;

import com.callebex.sdk.ble.callback.PositionCallback;

/**
 * The versions callback that a result task reports to.
 */
final class PositionListenerHolder {

    PositionCallback listener;

    PositionListenerHolder(PositionCallback listener) {
        this.listener = listener;
    }
}
