/*
 * Retry step built when the listener reports an error, which calls unnamedActionThree again with
 * the listener's own flag and callback.
 */
package com.callebex.sdk.service;

class UnnamedActionThreeRetryTask extends BaseCalleBexService.Task {
    private UnnamedActionThreeListener parent;

    UnnamedActionThreeRetryTask(UnnamedActionThreeListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.unnamedActionThree(parent.flag, parent.callback);
    }
}
