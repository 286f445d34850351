/*
 * Receives the result of the end-key API call started by EndKeyTask and reaches the service
 * through parent.parent. Both branches first clear the service's endingBooking flag. A success
 * hands the returned key to KeyEndedRunnable on the database executor, and a failure goes to
 * dispatchApiFailure.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;

class EndKeyResultCallback implements ResultCallback<RestKey> {
    final EndKeyTask parent;

    EndKeyResultCallback(EndKeyTask parent) {
        this.parent = parent;
    }

    @Override
    public void success(RestKey restKey) {
        parent.parent.endingBooking = false;
        parent.parent.databaseExecutor.execute(new KeyEndedRunnable(this, restKey));
    }

    @Override
    public void failure(HttpStatus httpStatus, ApiCode apiCode) {
        parent.parent.endingBooking = false;
        parent.parent.dispatchApiFailure(parent.callback, httpStatus, apiCode);
    }
}
