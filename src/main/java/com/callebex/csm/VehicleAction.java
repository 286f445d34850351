/*
 * Maps one-byte vehicle command codes to named actions, with UNKNOWN for codes that match nothing.
 * Constants are declared out of numeric order, and some share a code.
 */
package com.callebex.csm;

/**
 * Enumeration of actions performed on the vehicle
 */
public enum VehicleAction {
  
	RANDOM_T1(0),
	LOCK_DOORS(1),
	UNLOCK_DOORS(2),
	UNLOCK_DOORS_NO_AUTH_START(6),
	UNLOCK_DRIVER_DOOR(12),
	PASE_AUTHENT(5),
	ENABLE_ENGINE(3),
	DISABLE_ENGINE(4),
	UNNAMED_ACTION_ONE(9),
    UNNAMED_ACTION_TWO(10),
    UNNAMED_ACTION_THREE( 11),
    UNNAMED_ACTION_FOUR(12),
    UNNAMED_ACTION_FIVE(13),
    UNNAMED_ACTION_SIX(14),
	GET_RANDOM(16),
	RSSI_PROXIMITY(48),
	FLASH_LIGHTS(26),
	CLOSE_WINDOWS(10),
	UNKNOWN(255);
	
	private int value;
	
	VehicleAction(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the first constant in declaration order that has the code. So 12 gives
	 * UNLOCK_DRIVER_DOOR rather than UNNAMED_ACTION_FOUR, and 10 gives UNNAMED_ACTION_TWO rather
	 * than CLOSE_WINDOWS; getValue still returns the shared code for each.
	 */
	public static VehicleAction valueOf(int v) {
		
		for(VehicleAction action : values()) {
			if(action.value == v) {
				return action;
			}
		}
		
		return UNKNOWN;
	}

	public int getValue() {
		return value;
	}

}
