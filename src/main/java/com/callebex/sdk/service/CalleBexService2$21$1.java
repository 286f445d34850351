package com.callebex.sdk.service;

/**
 * Retry task that repeats disableEngine with the original flag and callback.
 */
final class CalleBexService2$21$1 extends CalleBexService2.Task
{
    private CalleBexService2$21 parent;
    
    CalleBexService2$21$1(final CalleBexService2$21 parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void retry() {
        this.parent.service.disableEngine(this.parent.flag, this.parent.callback);
    }
}
