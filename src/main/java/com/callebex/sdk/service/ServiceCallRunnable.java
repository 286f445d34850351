package com.callebex.sdk.service;

final class ServiceCallRunnable implements Runnable {

	private BaseCalleBexService.SynthesisCallback owner;

	ServiceCallRunnable(BaseCalleBexService.SynthesisCallback synthesisCallback) {
		owner = synthesisCallback;
	}

	@Override
	public final void run() {
		// Service and event are read from the owner when this runs, not at construction.
		owner.service.getVehicleDataOnEvent(owner.eventValue);
	}
}
