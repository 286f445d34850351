package com.callebex.sdk.network.conf.object.rest;

/**
 * Vehicle as the server sends it.
 */
public class RestVehicle {
}
