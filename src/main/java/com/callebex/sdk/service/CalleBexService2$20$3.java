package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionTwo with the original flag and callback.
 */
class CalleBexService2$20$3 extends CalleBexService2.Task {
    private CalleBexService2$20 parent;

    CalleBexService2$20$3(CalleBexService2$20 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionTwo(parent.flag, parent.callback);
    }
}
