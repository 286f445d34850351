/*
 * Posted when no NEW syntheses exist, telling the sync task's callback that vehicle data is
 * synced.
 */
package com.callebex.sdk.service;

/**
 * Runnable designed for the call back
 */
final class VehicleDataSyncRunnable implements Runnable {

	private SyncVehicleDataRunnable task;

	VehicleDataSyncRunnable(SyncVehicleDataRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.callback.onVehicleDataSync();
	}
}
