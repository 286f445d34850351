/*
 * Gives the app a typed store for user name and environment. Callers pass a Key, whose string goes
 * to the package-private Preferences methods, which read and write the monkey_prefs.xml
 * SecurePreferences file opened with KEY.
 */
package com.callebex.monkey.preferences;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.securepreferences.SecurePreferences;

public class MonkeyPreferences extends Preferences {

    public enum Key {
        USERNAME ("com.callebex.monkey.USERNAME"),
        ENVIRONMENT ("com.callebex.monkey.ENVIRONMENT");

        /**
         * The stored key string; changing it orphans values saved under the old one.
         */
        final String value;

        Key (String value) {
            this.value = value;
        }

        public String getKey() {
            return this.value;
        }
    }

    private static final String KEY = "<SECURE_PREFERENCES_PASSWORD>";

    public MonkeyPreferences(Context context) {
        super(new SecurePreferences(context, KEY, "monkey_prefs.xml"));
    }

    public void putBoolean(@NonNull Key key, boolean value) {
        super.putBoolean(key.getKey(), value);
    }

    /**
     * defaultValue is returned when nothing is stored under the key.
     */
    public boolean getBoolean(@NonNull Key key, boolean defaultValue) {
        return super.getBoolean(key.getKey(), defaultValue);
    }

    public void putString(@NonNull Key key, @Nullable String value) {
        super.putString(key.getKey(), value);
    }

    public String getString(@NonNull Key key, @Nullable String defaultValue) {
        return super.getString(key.getKey(), defaultValue);
    }
}
