package com.callebex.sdk.service.object;

/**
 * Upload state of a row kept for the server.
 */
public enum SyncState {
    NEW,
    SYNC_IN_PROGRESS,
    SYNCHRONIZED,
    FAILED_TO_SYNC
}
