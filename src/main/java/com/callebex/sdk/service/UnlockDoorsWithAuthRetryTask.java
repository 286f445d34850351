/*
 * Retry step for the auth handler that runs unlockDoors with its flag and callback;
 * skipEngineCheck is not carried over.
 */
package com.callebex.sdk.service;

class UnlockDoorsWithAuthRetryTask extends BaseCalleBexService.Task {
    private UnlockDoorsWithAuthHandler parent;

    UnlockDoorsWithAuthRetryTask(UnlockDoorsWithAuthHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unlockDoors(parent.flag, parent.callback);
    }
}
