package com.callebex.sdk.database;

import com.activeandroid.Model;

/**
 * One token pair of a key: the two halves, as hex, that an action writes to the vehicle.
 */
public class VirtualKey extends Model {

    private Key key;
    private String firstKey;
    private String secondKey;

    public VirtualKey() {
    }

    public VirtualKey(Key key, String firstKey, String secondKey) {
        this.key = key;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public Key getKey() {
        return key;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }
}
