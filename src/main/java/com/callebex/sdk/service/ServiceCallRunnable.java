package com.callebex.sdk.service;

final class ServiceCallRunnable implements Runnable {

	private CalleBexService2.SynthesisCallback owner;

	ServiceCallRunnable(CalleBexService2.SynthesisCallback synthesisCallback) {
		owner = synthesisCallback;
	}

	@Override
	public final void run() {
		// Service and event are read from the owner when this runs, not at construction.
		owner.service.getVehicleDataOnEvent(owner.eventValue);
	}
}
