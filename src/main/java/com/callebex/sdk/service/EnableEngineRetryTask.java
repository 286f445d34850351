/*
 * Reruns enableEngine with the flag and callback kept by the failed attempt's
 * EnableEngineActionCallback, repeating the original call.
 */
package com.callebex.sdk.service;

final class EnableEngineRetryTask extends BaseCalleBexService.Task
{
    private EnableEngineActionCallback parent;
    
    EnableEngineRetryTask(final EnableEngineActionCallback parent) {
        super();
        this.parent = parent;
    }
    
    @Override
    public final void run() {
        this.parent.service.enableEngine(this.parent.flag, this.parent.callback);
    }
}
