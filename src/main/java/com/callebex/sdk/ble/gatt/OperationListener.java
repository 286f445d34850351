package com.callebex.sdk.ble.gatt;

import com.callebex.sdk.ble.gatt.operation.GattOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of GATT operations that are queued together, in the order they were added.
 */
public class OperationListener {

    private final List<GattOperation> operations = new ArrayList<>();

    public void add(GattOperation operation) {
        operation.setListener(this);
        operations.add(operation);
    }

    public List<GattOperation> getOperations() {
        return operations;
    }
}
