package com.callebex.sdk.service;

/**
 * Retry task after a disable-engine error: reruns unlockDoors with the original flag and callback.
 */
class CalleBexService2$14$1$1 extends CalleBexService2.Task {
    private CalleBexService2$14$1 parent;

    CalleBexService2$14$1$1(CalleBexService2$14$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.parent.unlockDoors(parent.parent.flag, parent.parent.callback);
    }
}
