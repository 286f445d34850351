package com.callebex.sdk.service;

/**
 * Retry task that reruns lockDoors with the original flag and callback.
 */
class CalleBexService2$15$2 extends CalleBexService2.Task {
    private CalleBexService2$15 parent;

    CalleBexService2$15$2(CalleBexService2$15 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.lockDoors(parent.flag, parent.callback);
    }
}
