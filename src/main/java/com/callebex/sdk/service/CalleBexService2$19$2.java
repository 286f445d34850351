package com.callebex.sdk.service;

/**
 * Retry task that reruns unnamedActionThree with the original flag and callback.
 */
class CalleBexService2$19$2 extends CalleBexService2.Task {
    private CalleBexService2$19 parent;

    CalleBexService2$19$2(CalleBexService2$19 parent) {
        this.parent = parent;
    }

    @Override
    public void run2() {
        parent.parent.unnamedActionThree(parent.flag, parent.callback);
    }
}
