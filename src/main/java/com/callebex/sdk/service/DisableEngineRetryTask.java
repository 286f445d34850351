/*
 * Reruns disableEngine with the flag and callback kept by the failed attempt's
 * DisableEngineActionCallback, repeating the original call.
 */
package com.callebex.sdk.service;

final class DisableEngineRetryTask extends BaseCalleBexService.Task
{
    private DisableEngineActionCallback parent;
    
    DisableEngineRetryTask(final DisableEngineActionCallback parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        this.parent.service.disableEngine(this.parent.flag, this.parent.callback);
    }
}
