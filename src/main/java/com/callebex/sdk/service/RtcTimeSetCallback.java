/*
 * Reports the result of writing the RTC time over BLE back to the setSecuredRtcTime caller,
 * logging each outcome through the service first.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.ble.callback.CancelCallback;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class RtcTimeSetCallback implements CancelCallback {
	
	private SetTimeResultCallback parent;
	
	
	RtcTimeSetCallback(SetTimeResultCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onCancelled() {
		// Cancellation is logged as a completed onTimeSet and reported to the user as onStarted,
		// not as an error.
		this.parent.service.log("setSecuredRtcTime", null, BaseCalleBexService.LogSource.INTERNAL, "onTimeSet", null, true);
		if (this.parent.callback != null)
			this.parent.callback.onStarted();
	}

	@Override
	public final void onError(BleError error) {
		this.parent.service.log("setSecuredRtcTime", null, BaseCalleBexService.LogSource.INTERNAL, "onSdkBleError::"+error, null, false);
		if (this.parent.callback != null)
			this.parent.callback.onError(error);
	}

}
