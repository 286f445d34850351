package com.callebex.sdk.service;

/**
 * Retry task that repeats unnamedActionSix with the original flag and callback.
 */
final class CalleBexService2$22$2 extends CalleBexService2.Task
{
    private CalleBexService2$22 parent;
    
    CalleBexService2$22$2(final CalleBexService2$22 parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void retry() {
        this.parent.service.unnamedActionSix(this.parent.flag, this.parent.callback);
    }
}
