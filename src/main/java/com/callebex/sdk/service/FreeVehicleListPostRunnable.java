/*
 * Posted to the service's main thread after a vehicle fetch succeeds; it converts the pair's first
 * list to vehicles and passes them, with the unconverted second list, to onGetFreeVehicles.
 */
package com.callebex.sdk.service;

import android.util.Pair;

import com.callebex.sdk.core.converter.DataConverter;

import java.util.List;

final class FreeVehicleListPostRunnable implements Runnable {

	private GetVehiclesResultCallback parent;
	private Pair pair;

	FreeVehicleListPostRunnable(GetVehiclesResultCallback parent, Pair pair) {
		this.parent = parent;
		this.pair = pair;
	}

	@Override
	public final void run() {
		this.parent.callback.onGetFreeVehicles(DataConverter.toVehicleList((List) this.pair.first), (List) this.pair.second);
	}
}
