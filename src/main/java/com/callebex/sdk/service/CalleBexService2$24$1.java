package com.callebex.sdk.service;

/**
 * Retry task that repeats enableEngine with the original flag and callback.
 */
final class CalleBexService2$24$1 extends CalleBexService2.Task
{
    private CalleBexService2$24 parent;
    
    CalleBexService2$24$1(final CalleBexService2$24 parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void retry() {
        this.parent.service.enableEngine(this.parent.flag, this.parent.callback);
    }
}
