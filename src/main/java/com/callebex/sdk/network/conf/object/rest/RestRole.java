package com.callebex.sdk.network.conf.object.rest;

/**
 * Rights for each user with a key
 *
 */
public enum RestRole {

    /**
     * ADMIN is the default for RestAccessDevice.role when the JSON omits it.
     */
    ADMIN,
    MANAGER

}
