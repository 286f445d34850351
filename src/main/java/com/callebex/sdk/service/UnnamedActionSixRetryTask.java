/*
 * Retry step built when the listener reports an error, which calls unnamedActionSix on the same
 * service with the listener's own flag and callback.
 */
package com.callebex.sdk.service;

final class UnnamedActionSixRetryTask extends BaseCalleBexService.Task
{
    private UnnamedActionSixListener parent;
    
    UnnamedActionSixRetryTask(final UnnamedActionSixListener parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        this.parent.service.unnamedActionSix(this.parent.flag, this.parent.callback);
    }
}
