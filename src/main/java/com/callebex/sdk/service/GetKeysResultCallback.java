/*
 * Handles the API's key-list response. A non-empty list is synchronised into the database by
 * KeysSyncRunnable on the database executor. An empty or null list is handled inline: each stored
 * key is re-resolved, Bluetooth is stopped and an empty list is reported. Failures go to the
 * service's dispatchApiFailure.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.KeyIdentityLookup;
import com.callebex.sdk.service.api.callback.GetKeysCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.response.OtaKey;

import java.util.ArrayList;
import java.util.List;

class GetKeysResultCallback implements ResultCallback<List<RestKey>> {
    final BaseCalleBexService parent;
    final GetKeysCallback callback;

    GetKeysResultCallback(BaseCalleBexService parent, GetKeysCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void success(final List<RestKey> restKeys) {
        if (restKeys != null && !restKeys.isEmpty()) {
            parent.databaseExecutor.execute(new KeysSyncRunnable(this, restKeys));
        } else {
            // No keys returned by the API
            List<Key> keys =  new Select().from(Key.class).execute();
            if (keys != null && !keys.isEmpty()) {
                for (Key key : keys) {
                    KeyIdentityLookup.resolveKey(key);
                }
            }
            // Bluetooth is stopped here whether or not a key is in use.
            parent.killBluetooth();
            // Call the callback immediately
            if (callback != null) {
                // The empty list is delivered directly, without posting to mainThread.
                callback.onGetKeys(new ArrayList<OtaKey>());
            }
        }
    }

    @Override
    public void failure(HttpStatus httpStatus, ApiCode apiCode) {
        parent.dispatchApiFailure(callback, httpStatus, apiCode);
    }
}
