/*
 * Maps a numeric code to kilometres or miles and gives the display symbol.
 */
package com.callebex.csm.synthesis;

public enum OdometerUnit {
	KM(0),
	MILES(1);

	private int value;

	OdometerUnit(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Synthesis passes a two-bit value from 0 to 3; codes 2 and 3 fall back to KM.
	 */
	public static OdometerUnit valueOf (int value) {
		for (OdometerUnit unit : OdometerUnit.values()) {
			if (unit.getValue() == value) {
				return unit;
			}
		}
		return KM;
	}

	/**
	 * Unit shown beside a mileage.
	 */
	public String getDisplayUnit() {
		return this == MILES ? "mi" : "km";
	}
}
