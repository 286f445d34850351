package com.callebex.sdk.network.conf.object.rest;

/**
 * Enum of the status for module update requests
 */
public enum RestModuleUpdateStatus {

    /**
     * Values arrive as these exact names, so renaming one breaks parsing of that status.
     */
    PLANNED,
    CANCELED,
    PENDING,
    IN_PROGRESS,
    SUCCEED,
    FAILED
}
