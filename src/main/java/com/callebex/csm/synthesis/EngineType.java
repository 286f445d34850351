/*
 * Names six engine kinds, with NONE as a choice and no codes.
 */
package com.callebex.csm.synthesis;

public enum EngineType {
	DIESEL,
	GASOLINE,
	ELECTRIC,
	HYBRID,
	CNG,
	NONE
}
