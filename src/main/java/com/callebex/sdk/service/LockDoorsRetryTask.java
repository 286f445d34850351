/*
 * Re-issues lockDoors with the handler's original flag and callback when the service runs this
 * retry task.
 */
package com.callebex.sdk.service;

class LockDoorsRetryTask extends BaseCalleBexService.Task {
    private LockDoorsHandler parent;

    LockDoorsRetryTask(LockDoorsHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.lockDoors(parent.flag, parent.callback);
    }
}
