package com.callebex.sdk.service;

import android.util.Log;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.ble.callback.TimeCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Api callback used for the setSecuredRtcTime call.
 */
final class SetTimeResultCallback implements ResultCallback {
	
	final TimeCallback callback;
	final BaseCalleBexService service;
	
	/**
	 * Constructor
	 * @param service SDK's instance
	 * @param timeCallback Callback given by the user
	 */
	SetTimeResultCallback(BaseCalleBexService service, TimeCallback timeCallback) {
		this.service = service;
		this.callback = timeCallback;
	}
	
	/**
	 * success is overridden, to allow the SDK to set the Callebex RTC with the calculated time
	 */
	@Override
	public final void success(Object apiResult) {
		// The API result must be the time string handed to the BLE manager; any other type throws
		// ClassCastException here.
		String timeString = (String)apiResult;
		// Without a BLE manager the time is never written and the user callback hears TOKENS_EMPTY.
		if (this.service.getBleManager() != null) {
			this.service.getBleManager().setRtcTime(timeString, new RtcTimeSetCallback(this));
		} else if (callback != null) {
			callback.onError(BleError.TOKENS_EMPTY);
		}
	}

	@Override
	public final void failure(HttpStatus httpStatus, final ApiCode apiCode) {
		// An API failure reaches the user as BleError.NO_TIME_SET, posted on the service handler.
		OtaLogger.log(Log.ERROR, "CalleBexService", "setSecuredRtcTime() Api Error: "+apiCode+", HTTP Status: "+httpStatus);
		if (callback != null) {
			SetTimeResultCallback self = this;
			this.service.mainThread.post(new Runnable() {
				@Override
				public void run() {
					self.callback.onError(BleError.NO_TIME_SET);
				}
			});
		}
	}

}
