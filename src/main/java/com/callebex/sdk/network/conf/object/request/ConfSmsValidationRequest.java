package com.callebex.sdk.network.conf.object.request;

/**
 * Body of the SMS validation request; it carries no field.
 */
public class ConfSmsValidationRequest {
}
