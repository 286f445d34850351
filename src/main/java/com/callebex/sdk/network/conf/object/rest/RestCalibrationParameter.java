package com.callebex.sdk.network.conf.object.rest;

/**
 * One parameter of a calibration section, passed through as the server sends it.
 */
public class RestCalibrationParameter {
}
