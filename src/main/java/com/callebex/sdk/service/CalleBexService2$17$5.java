package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionFive with the original flag and callback.
 */
class CalleBexService2$17$5 extends CalleBexService2.Task {
    private CalleBexService2$17 parent;

    CalleBexService2$17$5(CalleBexService2$17 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionFive(parent.flag, parent.callback);
    }
}
