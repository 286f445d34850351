/*
 * Keeps one-shot java.util.Timer instances keyed by an int id and calls the subclass's onTimeout
 * when one fires. Each id maps to its own Timer carrying a single BleTimerTask; starting an id
 * that is already present is refused with a warning, and the entry is removed when the task fires
 * or the timer is stopped. The map is guarded by the registry's monitor, which the timer thread
 * also takes when it removes its entry.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.core.tool.OtaLogger;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

abstract class TimerRegistry {

    private String tag = "SdkBleTimer";

    private HashMap<Integer, Timer> timers = new HashMap<>();

    /*
     * Timer operation
     */

    protected final synchronized void startTimer(final int id,
                                                 final int duration) {
        // A duplicate id leaves the running timer untouched rather than restarting it, so the
        // original deadline holds.
        if (timers.containsKey(id)) {
            OtaLogger.log(Log.WARN, tag, "Timer already started with this ID");
        } else {
            OtaLogger.log(Log.VERBOSE, tag, "Start timer with ID#" + String.valueOf(id));
            timers.put(id, new Timer());
            timers.get(id).schedule(
                    new BleTimerTask(id, this),
                    duration
            );
        }
    }

    protected final synchronized void stopTimer(final int id) {
        if (!timers.containsKey(id)) {
            OtaLogger.log(Log.WARN, tag, "Cannot stop timer because ID#" + id + " has not been registered");
        } else {
            // A key mapped to null stays in the map and is only logged.
            if (null != timers.get(id)) {
                OtaLogger.log(Log.VERBOSE, tag, "Stop timer with ID#" + String.valueOf(id));
                timers.get(id).cancel();
                timers.remove(id);
            } else {
                OtaLogger.log(Log.WARN, tag, "Cannot stop timer because ID#" + id + " is null");
            }
        }
    }

    protected final synchronized void stopAllTimers() {
        OtaLogger.log(Log.VERBOSE, tag, "Stop all timers");
        for (Timer timer : timers.values()) {
            if (null != timer) {
                timer.cancel();
            }
        }

        timers.clear();
    }

    public abstract void onTimeout(final int id);

    public TimerRegistry(final String tag) {
        this.tag = tag;
    }

    static class BleTimerTask extends TimerTask {

        TimerRegistry registry;

        int id;

        BleTimerTask(final int id,
                     final TimerRegistry registry) {
            this.id = id;
            this.registry = registry;
        }

        @Override
        public void run() {
            OtaLogger.log(Log.WARN, registry.tag, "Timeout reached for ID#" + id);
            // onTimeout runs on the Timer's own thread, outside the registry lock and before the
            // entry is removed.
            registry.onTimeout(id);

            // Under the registry's lock, as startTimer and stopTimer change the map.
            synchronized (registry) {
                registry.timers.remove(id);
            }
        }

    }

}
