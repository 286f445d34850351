/*
 * Runs on the database executor with a non-empty key list from the API. It syncs the stored keys
 * to that list and stops Bluetooth if the key in use is no longer stored. It then posts the
 * resulting keys to the main thread for onGetKeys.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.core.converter.DataConverter;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.service.ApiKeyService;
import com.callebex.sdk.database.service.KeyIdentityLookup;

import java.util.List;

class KeysSyncRunnable implements Runnable {
    final GetKeysResultCallback parent;
    private List<RestKey> list;

    KeysSyncRunnable(GetKeysResultCallback parent, List<RestKey> list) {
        this.parent = parent;
        this.list = list;
    }

    @Override
    public void run() {
        final List<Key> keys = ApiKeyService.syncKeys(list);
        // The current key may no longer be stored after the sync
        if (parent.parent.mUsedKey != null) {
            // The lookup passes a null extId, so the match rests on the used key's otaId alone.
            if (KeyIdentityLookup.findKey(parent.parent.mUsedKey.getOtaId(), null) == null) {
                parent.parent.killBluetooth();
            }
        }
        if (parent.callback != null) {
            parent.parent.mainThread.post(new Runnable() {
                @Override
                public void run() {
                    parent.callback.onGetKeys(DataConverter.toDtoList(keys));
                }
            });
        }
    }
}
