package com.callebex.sdk.database.service;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VirtualKey;

/**
 * Finds a stored key by its identity, and its virtual keys.
 */
public class KeyIdentityLookup {

    /** The key with this server id, else the one with this external id. */
    public static Key findKey(Long otaId, String extId) {
        if (otaId != null) {
            return new Select().from(Key.class).where("OtaId = ?", otaId).executeSingle();
        }
        return extId == null ? null : new Select().from(Key.class).where("ExtId = ?", extId).executeSingle();
    }

    /** Invalidates a key the server no longer holds active: it can neither be used nor selected. */
    public static Key resolveKey(Key key) {
        key.setEnabled(false);
        key.setSelected(false);
        key.save();
        remove(key.getId());
        return key;
    }

    /** A virtual key of the key; with enabledOnly, none for a disabled key. */
    public static VirtualKey findVirtualKey(Key key, boolean enabledOnly) {
        if (key == null || key.getId() == null || (enabledOnly && !key.isEnabled())) {
            return null;
        }
        return new Select().from(VirtualKey.class).where("Key = ?", key.getId()).orderBy("_id").executeSingle();
    }

    /** Deletes the virtual keys of the key with this row id. */
    public static void remove(long keyId) {
        new Delete().from(VirtualKey.class).where("Key = ?", keyId).execute();
    }
}
