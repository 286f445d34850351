/*
 * Retries an unlock whose disable-engine step failed by rerunning unlockDoors from the start with
 * the handler's flag and callback.
 */
package com.callebex.sdk.service;

class AuthStartDisableEngineRetryTask extends BaseCalleBexService.Task {
    private AuthStartDisableEngineCallback parent;

    AuthStartDisableEngineRetryTask(AuthStartDisableEngineCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.unlockDoors(parent.parent.flag, parent.parent.callback);
    }
}
