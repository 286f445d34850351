/*
 * Retry step built when the listener reports an error, which calls unnamedActionFive again with
 * the listener's own flag and callback.
 */
package com.callebex.sdk.service;

class UnnamedActionFiveRetryTask extends BaseCalleBexService.Task {
    private UnnamedActionFiveListener parent;

    UnnamedActionFiveRetryTask(UnnamedActionFiveListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unnamedActionFive(parent.flag, parent.callback);
    }
}
