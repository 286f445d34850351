/*
 * Retry step for a failed unlock that runs unlockDoors again with the handler's flag and callback.
 */
package com.callebex.sdk.service;

class UnlockDoorsRetryTask extends BaseCalleBexService.Task {
    private UnlockDoorsHandler parent;

    UnlockDoorsRetryTask(UnlockDoorsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unlockDoors(parent.flag, parent.callback);
    }
}
