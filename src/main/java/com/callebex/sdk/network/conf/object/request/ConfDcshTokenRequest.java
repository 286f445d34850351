package com.callebex.sdk.network.conf.object.request;

/**
 * Body of the DCSH token request; it carries no field.
 */
public class ConfDcshTokenRequest {
}
