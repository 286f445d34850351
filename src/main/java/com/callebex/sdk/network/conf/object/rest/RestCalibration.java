package com.callebex.sdk.network.conf.object.rest;

/**
 * Calibration of one module, passed through as the server sends it.
 */
public class RestCalibration {
}
