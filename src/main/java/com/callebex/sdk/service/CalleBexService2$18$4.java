package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionFour with the original flag and callback.
 */
class CalleBexService2$18$4 extends CalleBexService2.Task {
    private CalleBexService2$18 parent;

    CalleBexService2$18$4(CalleBexService2$18 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionFour(parent.flag, parent.callback);
    }
}
