package com.callebex.sdk.ble;

import com.callebex.sdk.ble.callback.ProgressCallback;

/**
 * The connection callback that an error task reports to.
 */
final class ConnectionCallbackHolder {

    ProgressCallback callback;

    ConnectionCallbackHolder(ProgressCallback callback) {
        this.callback = callback;
    }
}
