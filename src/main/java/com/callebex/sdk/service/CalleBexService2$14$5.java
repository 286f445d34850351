package com.callebex.sdk.service;

/**
 * Retry task for unlock errors: reruns unlockDoors with the original flag and callback.
 */
class CalleBexService2$14$5 extends CalleBexService2.Task {
    private CalleBexService2$14 parent;

    CalleBexService2$14$5(CalleBexService2$14 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unlockDoors(parent.flag, parent.callback);
    }
}
