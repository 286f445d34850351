package com.callebex.sdk.database.service;

/**
 * Held by the SDK service beside the other database services; the last vehicle state is kept
 * through Vehicle.
 */
public class LastVehicleSynthesisService {
}
