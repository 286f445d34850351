/*
 * Runnable posted to BleManager's handler that hands an action's enabled result to the callback of
 * the task behind the given VehicleActionListener.
 */
package com.callebex.sdk.ble;

final class ActionCompletionTask implements Runnable {

    private VehicleActionListener listener;

    private boolean enabled;

    ActionCompletionTask(final VehicleActionListener listener,
                         final boolean enabled) {
        this.listener = listener;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        this.listener.task.callback.onEnabledChanged(this.enabled);
    }

}
