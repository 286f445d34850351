/*
 * Runs submitted tasks on a ThreadPoolExecutor whose work waits in an unbounded linked queue and
 * whose threads come from a private factory that names them smartaccess_ followed by a counter.
 */
package com.callebex.sdk.rx.executor;

import androidx.annotation.NonNull;

import com.callebex.sdk.rx.Preconditions;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SmartAccessExecutor implements TaskExecutor {

    /** Time unit for keeping idle threads alive */
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    /** Thread pool executor for our work */
    private final ThreadPoolExecutor executor;

    /** Work queue */
    private final BlockingQueue<Runnable> workQueue;

    /** Thread factory */
    private final ThreadFactory threadFactory;

    @SuppressWarnings("SuppressionAnnotation")
    public SmartAccessExecutor() {

        // Initialize thread pool
        workQueue = new LinkedBlockingQueue<>();
        threadFactory = new SmartAccessThreadFactory();

        // 3 core threads, at most 5 threads
        executor = new ThreadPoolExecutor(3, 5, 10L,
                keepAliveUnit, workQueue, threadFactory);
    }

    @Override
    public void execute(@NonNull final Runnable runnable) {
        // Fails fast with IllegalArgumentException on a null task, before the pool could throw its
        // own NullPointerException.
        Preconditions.<Runnable>requireNonNull(runnable, "Runnable to execute cannot be null");

        executor.execute(runnable);
    }

    /**
     * The SmartAccess thread factory
     */
    private static class SmartAccessThreadFactory implements ThreadFactory {

        /**
         * Starts at 0, so the pool's first thread is named smartaccess_0 and the next
         * smartaccess_1.
         */
        private int threadCount = 0;

        /**
         * Synchronized so threads the pool creates at the same time never read the same count and
         * share a name.
         */
        @Override
        public synchronized Thread newThread(@NonNull Runnable runnable) {
            return new Thread(runnable, "smartaccess_" + threadCount++);
        }

    }

}
