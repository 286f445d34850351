/*
 * Posted to the service's main thread after a vehicle fetch succeeds; it converts the pair's first
 * list to vehicles for onGetVehicles and leaves the second list to FreeVehicleListPostRunnable.
 */
package com.callebex.sdk.service;

import android.util.Pair;

import com.callebex.sdk.core.converter.DataConverter;

import java.util.List;

final class VehicleListPostRunnable implements Runnable {

	private GetVehiclesResultCallback parent;
	private Pair pair;

	VehicleListPostRunnable(GetVehiclesResultCallback parent, Pair pair) {
		this.parent = parent;
		this.pair = pair;
	}

	@Override
	public final void run() {
		parent.callback.onGetVehicles(DataConverter.toVehicleList((List) this.pair.first));
	}
}
