package com.callebex.sdk.rx.executor;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Provides schedulers
 */
public class SchedulerProvider {

    /**
     * Gets the main thread scheduler
     */
    public Scheduler mainThreadScheduler() {
        // Work scheduled here runs on the Android main thread, so it must not block.
        return AndroidSchedulers.mainThread();
    }

}
