/*
 * Retry step built when the listener reports an error, which calls unnamedActionOne again with the
 * listener's own flag and callback.
 */
package com.callebex.sdk.service;

class UnnamedActionOneRetryTask extends BaseCalleBexService.Task {
    private UnnamedActionOneListener parent;

    UnnamedActionOneRetryTask(UnnamedActionOneListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unnamedActionOne(parent.flag, parent.callback);
    }
}
