/*
 * Receives the vehicle API result as a Pair of two lists and posts two runnables to the service's
 * main thread in order: the full-list one first, then the free-list one. Failures go to the
 * service's shared failure dispatch.
 */
package com.callebex.sdk.service;

import android.util.Pair;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.service.api.callback.GetVehiclesCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

final class GetVehiclesResultCallback implements ResultCallback {
	private BaseCalleBexService service;
	
	@Override
	@SuppressWarnings("unchecked")
	public final void success(Object data) {
		final Pair pair = (Pair) data;
		// With no caller callback the result is dropped; both runnables dereference callback, so
		// this check also protects them.
		if (callback != null) {
			service.mainThread.post(new VehicleListPostRunnable(this, pair));
			service.mainThread.post(new FreeVehicleListPostRunnable(this, pair));
		}
	}

	@Override
	public final void failure(HttpStatus httpStatus, ApiCode apiCode) {
		this.service.dispatchApiFailure(this.callback, httpStatus, apiCode);
	}

	GetVehiclesResultCallback(BaseCalleBexService service, GetVehiclesCallback callback) {
		this.service = service;
		this.callback = callback;
	}
	
	final GetVehiclesCallback callback;



	
	
}
