package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionOne with the original flag and callback.
 */
class UnnamedActionOneRetryTask extends CalleBexService2.Task {
    private UnnamedActionHandler parent;

    UnnamedActionOneRetryTask(UnnamedActionHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionOne(parent.flag, parent.callback);
    }
}
