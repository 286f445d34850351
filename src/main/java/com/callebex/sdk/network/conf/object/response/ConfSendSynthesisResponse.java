/*
 * Declares a response type with no fields, so Gson ignores any JSON body it is given.
 */
package com.callebex.sdk.network.conf.object.response;

public class ConfSendSynthesisResponse{
}
