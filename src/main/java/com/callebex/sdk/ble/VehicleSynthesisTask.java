/*
 * Runnable posted to BleManager's handler that gives the vehicle synthesis to the callback of the
 * action task behind the given listener.
 */
package com.callebex.sdk.ble;

import com.callebex.sdk.database.VehicleSynthesis;

final class VehicleSynthesisTask implements Runnable {

    private VehicleActionListener listener;

    private VehicleSynthesis synthesis;

    VehicleSynthesisTask(final VehicleActionListener listener,
                         final VehicleSynthesis vehicleSynthesis) {
        this.listener = listener;
        this.synthesis = vehicleSynthesis;
    }

    @Override
    public final void run() {
        this.listener.task.callback.onVehicleLoaded(this.synthesis);
    }

}
