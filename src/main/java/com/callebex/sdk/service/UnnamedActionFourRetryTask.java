/*
 * Retry step built when the listener reports an error, which calls unnamedActionFour again with
 * the listener's own flag and callback.
 */
package com.callebex.sdk.service;

class UnnamedActionFourRetryTask extends BaseCalleBexService.Task {
    private UnnamedActionFourListener parent;

    UnnamedActionFourRetryTask(UnnamedActionFourListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unnamedActionFour(parent.flag, parent.callback);
    }
}
