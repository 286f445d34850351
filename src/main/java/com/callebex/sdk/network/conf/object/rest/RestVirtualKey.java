package com.callebex.sdk.network.conf.object.rest;

/**
 * Virtual key material of a key, passed through as the server sends it.
 */
public class RestVirtualKey {
}
