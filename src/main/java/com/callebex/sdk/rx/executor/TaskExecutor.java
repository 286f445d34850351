package com.callebex.sdk.rx.executor;

import java.util.concurrent.Executor;

/**
 * Our own task executor
 */
public interface TaskExecutor extends Executor {
}
