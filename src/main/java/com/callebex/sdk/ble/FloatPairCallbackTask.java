/*
 * Runnable carrying an x, y pair to the position listener in the given holder.
 */
package com.callebex.sdk.ble;

final class FloatPairCallbackTask implements Runnable {

    private PositionListenerHolder holder;

    private float x;

    private float y;

    FloatPairCallbackTask(PositionListenerHolder holder, float x, float y) {
        this.holder = holder;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        // The listener is read at run time, so one cleared after posting receives nothing.
        if (this.holder.listener != null) {
            this.holder.listener.onPositionChanged(this.x, this.y);
        }
    }

}
