package com.callebex.sdk.service.object.response;

/**
 * An event of the vehicle: the operation and its state.
 */
public class OtaEvent {

    private final OtaOperation otaOperation;
    private final OtaState otaState;

    public OtaEvent(OtaOperation otaOperation, OtaState otaState) {
        this.otaOperation = otaOperation;
        this.otaState = otaState;
    }

    public OtaOperation getOtaOperation() {
        return otaOperation;
    }
}
