/*
 * Maps a numeric unit code to a fuel unit and gives its display symbol.
 */
package com.callebex.csm.synthesis;

public enum FuelUnit {
	PERCENTAGE(0),
	LITER (1),
	GALON (2),
	UNKNOWN (0xFF);

	int value;

	FuelUnit (int value) {
		this.value = value;
	}

	public int getValue () {
		return this.value;
	}


	/**
	 * Synthesis passes a three-bit value from 0 to 7, so codes 3 to 7 become UNKNOWN even though
	 * UNKNOWN's own code is 0xFF.
	 */
	public static FuelUnit valueOf(int value) {
		for(FuelUnit unit : FuelUnit.values()){
			if (value == unit.value) {
				return unit;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Unit shown beside an energy level.
	 */
	public String getDisplayUnit() {
		switch (this) {
			case PERCENTAGE: return "%";
			case LITER: return "L";
			case GALON: return "gal";
			// UNKNOWN shows an empty symbol.
			default: return "";
		}
	}
}
