package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionOne with the original flag and callback.
 */
class CalleBexService2$16$4 extends CalleBexService2.Task {
    private CalleBexService2$16 parent;

    CalleBexService2$16$4(CalleBexService2$16 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionOne(parent.flag, parent.callback);
    }
}
