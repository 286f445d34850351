/*
 * Retry step built when the listener reports an error, which calls unnamedActionTwo on the same
 * service with the listener's own flag and callback.
 */
package com.callebex.sdk.service;

class UnnamedActionTwoRetryTask extends BaseCalleBexService.Task {
    private UnnamedActionTwoListener parent;

    UnnamedActionTwoRetryTask(UnnamedActionTwoListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.unnamedActionTwo(parent.flag, parent.callback);
    }
}
