/*
 * Wraps one SecurePreferences store with boolean and string getters and setters and a reset, and
 * each write opens its own editor.
 */
package com.callebex.monkey.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.securepreferences.SecurePreferences;

public abstract class Preferences {


    private final SecurePreferences sharedPreferences;

    Preferences(@NonNull SecurePreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }


    void putBoolean(@NonNull String key, boolean value) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a crash can lose it.
        editor.apply();
    }

    boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    void putString(@NonNull String key, @Nullable String value) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    String getString(@NonNull String key, @Nullable String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Removes every key in this store, not only the ones a subclass defines.
     */
    public void reset() {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
