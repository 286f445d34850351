package com.callebex.sdk.service;

/**
 * Retry task that reruns unlockDoors with the original flag and callback.
 */
class CalleBexService2$12$4 extends CalleBexService2.Task {
    private CalleBexService2$12 parent;

    CalleBexService2$12$4(CalleBexService2$12 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unlockDoors(parent.flag, parent.callback);
    }
}
