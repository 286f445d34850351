/*
 * Maps the top bit of the energy byte to fuel or electric.
 */
package com.callebex.csm.synthesis;

public enum EnergyType {
	FUEL (0),
	ELECTRIC (1);
	
	private int value;
	
	private EnergyType(int value) {
		this.value = value;
	}
	
	public int getValue () {
		return this.value;
	}
	
	/**
	 * Any code other than 0 or 1 falls back to FUEL.
	 */
	public static EnergyType valueOf(int value) {
		for(EnergyType type : EnergyType.values()){
			if (value == type.getValue()) {
				return type;
			}
		}
		return FUEL;
	}
}
