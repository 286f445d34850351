package com.callebex.sdk.database.query;

import com.activeandroid.query.Select;
import com.callebex.sdk.database.Key;

/**
 * Queries on the stored keys.
 */
public final class KeyFinder {

    private KeyFinder() {
    }

    public static Key findByOtaId(long otaId) {
        return new Select().from(Key.class).where("OtaId = ?", otaId).executeSingle();
    }

    /** The key in use: the selected one, or null. */
    public static Key findUsedKey() {
        return new Select().from(Key.class).where("Selected = ?", true).executeSingle();
    }
}
