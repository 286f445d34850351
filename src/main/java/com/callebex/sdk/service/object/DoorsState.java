package com.callebex.sdk.service.object;

/**
 * State of the doors.
 */
public enum DoorsState {
    LOCKED,
    UNLOCKED,
    UNKNOWN
}
