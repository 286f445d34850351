/*
 * Maps a one-bit code from the status string to a distance kind, with a lookup that never fails.
 */
package com.callebex.csm.synthesis;

public enum DistanceType {

	DISTANCE_SINCE_CLEARANCE (0),
	ODOMETER(1);

	private int value;

	private DistanceType(int value) {
		this.value = value;
	}

	public int getValue () {
		return this.value;
	}

	/**
	 * Overloads the enum's name-based valueOf; any code other than 0 or 1 yields
	 * DISTANCE_SINCE_CLEARANCE.
	 */
	public static DistanceType valueOf(int value) {
		for(DistanceType type : DistanceType.values()){
			if (value == type.getValue()) {
				return type;
			}
		}
		return DISTANCE_SINCE_CLEARANCE;
	}
}
