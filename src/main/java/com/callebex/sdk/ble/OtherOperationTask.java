/*
 * Runnable that sends an event seen during an action to BleManager's general listener, reaching
 * the manager through the listener's task.
 */
package com.callebex.sdk.ble;

import com.callebex.csm.EventValue;

final class OtherOperationTask implements Runnable {

    private VehicleActionListener listener;

    private EventValue value;

    OtherOperationTask(final VehicleActionListener listener,
                       final EventValue value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void run() {
        this.listener.task.bleManager.listener.onEvent(this.value);
    }

}
