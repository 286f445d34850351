/*
 * Builds a VehicleSynthesis from the NFC reader's latest data and passes it, with one event, to
 * the listener. The record is tagged with whatever key setKey last stored.
 */
package com.callebex.sdk.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callebex.csm.EventValue;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.core.listener.CalleBexListener;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.nfc.NfcDataReader;

import java.util.List;

/**
 * On the local broadcast com.callebex.sdk.NFC_EVENT, reads the vehicle's last NFC event and
 * synthesis and hands them to the listener, for the key in use.
 */
public class NfcReceiver extends BroadcastReceiver {

    private final NfcDataReader nfcDataReader;
    private final CalleBexListener listener;
    /**
     * Null until setKey is called, so a broadcast before that reports a record with a null key.
     */
    private Key key;

    public NfcReceiver(NfcDataReader nfcDataReader, CalleBexListener listener) {
        this.nfcDataReader = nfcDataReader;
        this.listener = listener;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read; both values come from the reader on every broadcast,
        // and nothing is reported when there are no events, even if a synthesis was read.
        List<EventValue> events = nfcDataReader.getLastEvents();
        Synthesis synthesis = nfcDataReader.getLastSynthesis();
        if (events.isEmpty()) {
            return;
        }
        VehicleSynthesis vehicleSynthesis = new VehicleSynthesis();
        vehicleSynthesis.setKey(key);
        if (synthesis != null) {
            // Only the raw bytes are stored; without a synthesis the record carries no data.
            vehicleSynthesis.setRawSynthesis(synthesis.getRawSynthesis());
        }
        // The last element of the event list is the one reported.
        listener.onNfcAction(events.get(events.size() - 1), vehicleSynthesis);
    }
}
