package com.callebex.sdk.nfc;

import android.content.Context;
import android.content.SharedPreferences;

import com.callebex.csm.EventValue;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.tools.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the phone's NFC last read from the vehicle's tag: the events, as hex frames separated
 * by commas, and the raw synthesis, kept in the preferences "CalleBexNfc".
 */
public class NfcDataReader {

    public static final String PREFERENCES = "CalleBexNfc";
    public static final String LAST_EVENTS = "lastEvents";
    public static final String LAST_SYNTHESIS = "lastSynthesis";

    private final SharedPreferences preferences;

    public NfcDataReader(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public List<EventValue> getLastEvents() {
        List<EventValue> events = new ArrayList<>();
        for (String frame : preferences.getString(LAST_EVENTS, "").split(",")) {
            if (!frame.isEmpty()) {
                events.add(new EventValue(TypeConverter.hexStringToByteArray(frame)));
            }
        }
        return events;
    }

    /** The last synthesis read, or null when none was. */
    public Synthesis getLastSynthesis() {
        String raw = preferences.getString(LAST_SYNTHESIS, null);
        return raw == null ? null : new Synthesis(raw);
    }
}
