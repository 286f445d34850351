/*
 * Decodes an event byte array into an operation and a status code, using one of two layouts chosen
 * by length. Arrays shorter than three bytes use the classic form, where one byte packs both codes
 * as nibbles. Longer arrays use the extended form, with one full byte per code. Each form fills
 * only its own pair of fields and leaves the other pair null, so the classic and extended getters
 * are not interchangeable. Codes that match no constant fall back to the zero constant of their
 * enum instead of failing.
 */
package com.callebex.csm;

public class EventByte {
	
    /**
     * Sizes of the two layouts; the byte-array constructor treats any length at or above the
     * extended size as extended.
     */
    public static final int LENGTH_CLASSIC_EVENT_BYTE = 1;
    public static final int LENGTH_EXTENDED_EVENT_BYTE = 3;

    /**
     * Set only by the extended layout or the two-argument constructor.
     */
    private StatusExtended statusExtended;
    private OperationExtended operationExtended;

    /**
     * Set only by the classic layout.
     */
    private Operation operation;
    private Status status;

    public EventByte(OperationExtended operationExtended, StatusExtended statusExtended) {
        this.statusExtended = statusExtended;
        this.operationExtended = operationExtended;
    }

    /**
     * A null array throws NullPointerException here. Lengths 0 to 2 take the classic path and 3 or
     * more the extended one; bytes past index 2 are ignored.
     */
    public EventByte(byte[] data) {
        if (data.length < LENGTH_EXTENDED_EVENT_BYTE)
            constructEventByte(data);
        else
            constructEventByteExtended(data);
    }

    /**
     * Reads only data[0], so an empty array throws ArrayIndexOutOfBoundsException. For 0x24, the
     * high nibble 2 gives UNLOCK and the low nibble 4 gives OK.
     */
    private void constructEventByte(byte[] data) {
        // Operation
        this.operation = Operation.valueOf((data[0] & 0xF0) >> 4);

        // Status
        this.status = Status.valueOf((data[0] & 0x0F));
    }

    /**
     * data[0] is not read. Masking with 0xFF keeps codes above 127 positive, so byte 0x81 looks up
     * 129 rather than -127; 129 matches nothing and yields NO_OPERATION or NO_STATUS.
     */
    private void constructEventByteExtended(byte[] data) {
        // Operation
        this.operationExtended = OperationExtended.valueOf((data[1] & 0xFF));

        // Status
        this.statusExtended = StatusExtended.valueOf((data[2] & 0xFF));
    }

    public Operation getOperation() {
        return operation;
    }


    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

     public OperationExtended getOperationExtended() {
        return operationExtended;
    }

    public void setOperationExtended(OperationExtended operationExtended) {
        this.operationExtended = operationExtended;
    }

    public StatusExtended getStatusExtended() {
        return statusExtended;
    }

    public void setStatusExtended(StatusExtended statusExtended) {
        this.statusExtended = statusExtended;
    }

    
    /**
     * Uses the classic pair only when both parts are set; otherwise it prints the extended pair,
     * which shows "null" for any part never set.
     */
    public String toString() {
    	if(operation != null && status != null) {
    		return operation + " " + status;
    	}
    	else {
    		return operationExtended + " " + statusExtended;
    	}
    }

    /**
     * Classic operation codes come from four bits, so only 0 to 15 can arrive from the packed
     * byte.
     */
    public enum Operation {
    	NO_OPERATION(0),
    	LOCK(1),
    	UNLOCK(2),
    	END(3),
    	ENGINE_READY(4),
    	ENGINE_STOPED(5),
    	CHARGING_TRAP_UNLOCKED(6),
    	CLIM_ACTIVATED(7),
    	ENGINE_STARTED(8),
    	CHARGING(9),
    	TRANSPORTATION(10),
    	OPEN_BARRIER(11),
    	KEYLESS_AUTHENT(12),
    	REPROG_MODE(13);

        private int value;

        Operation (int value) {
            this.value = value;
        }

        /**
         * Linear search by code; unlisted codes such as 14 or 15 return NO_OPERATION. This int
         * overload sits beside the built-in name-based valueOf(String).
         */
        public static Operation valueOf(int value) {
            for(Operation operation : values())
                if (operation.value == value)
                    return operation;

            return NO_OPERATION;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Classic status codes come from the low nibble; 12 to 15 have no constant and decode as
     * NO_STATUS.
     */
    public enum Status {
        NO_STATUS(0),
        NO_KEY(1),
        INVALID_KEY(2),
        REVOKED_KEY(3),
        OK(4),
        CHARGER_NOT_CONNECTED(5),
        TEMPORARY_KEY_EXPIRED(6),
        TEMPORARY_KEY_OK(7),
        DEVICE_OUT_OFF_RANGE(8),
        NOT_AVAILABLE(9),
        OPERATION_DONE(10),
        ACC_ON(11);

        private int value;

        Status(int value) {
            this.value = value;
        }

        public static Status valueOf(int value) {
            for(Status status : values())
                if (status.value == value)
                    return status;

            return NO_STATUS;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Extended codes take a whole byte, and a name can carry a different number than in Operation:
     * ENGINE_STARTED is 6 here and 8 there, so the two enums must not be mixed by value.
     */
    public enum OperationExtended {
    	NO_OPERATION(0),
    	LOCK(1),
    	UNLOCK(2),
    	END(3),
    	ENGINE_READY(4),
    	ENGINE_STOPED(5),
    	ENGINE_STARTED(6),
    	KEYLESS_AUTHENT(7),
    	REPROG_MODE(8),
    	UNNAMED_ACTION_ONE(9),
    	UNNAMED_ACTION_TWO(10),
    	UNNAMED_ACTION_THREE(11),
    	UNNAMED_ACTION_FOUR(12),
    	UNNAMED_ACTION_FIVE(13),
    	UNNAMED_ACTION_SIX(14);

        private int value;

        OperationExtended(int value) {
            this.value = value;
        }

        /**
         * Unmatched codes return NO_OPERATION.
         */
        public static OperationExtended valueOf(int value) {
            for(OperationExtended operation : values())
                if (operation.value == value)
                    return operation;

            return NO_OPERATION;
        }
        
        public int getValue() {
            return value;
        }
        
    }

    public enum StatusExtended {
        NO_STATUS(0),
        NO_KEY(1),
        INVALID_KEY(2),
        REVOKED(3),
        OK(4),
        OUT_OF_RANGE(5),
        NOT_AVAILABLE(6),
        OPERATION_DONE(7),
        INCORRECT_MILEAGE(8),
        TOO_EARLY(9),
        TOO_LATE(10),
        BAD_COUNTER(11),
        BAD_VIN(12),
        NOT_TIME_SET(13),
        GRACE_PERIOD(14),
        INTERNAL_ERROR(15),
        TOKENS_NOT_MATCHING(16);

        private int value;

        StatusExtended(int value) {
            this.value = value;
        }

        /**
         * Unmatched codes return NO_STATUS.
         */
        public static StatusExtended valueOf(int value) {
            for(StatusExtended status : values())
                if (status.value == value)
                    return status;

            return NO_STATUS;
        }
        
        public int getValue() {
            return value;
        }
        
    }
}
