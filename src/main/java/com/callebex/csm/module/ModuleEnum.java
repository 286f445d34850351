/*
 * Describes each updatable module with two flags, given in constructor order as config support
 * then update support; CSM and MODEM support both, OBD_PACKAGE supports neither.
 */
package com.callebex.csm.module;

public enum ModuleEnum {
	CSM ( true, true),
	BLE( false, true),
	MODEM ( true, true),
	COPRO (false,true),
	NFC ( false, true),
	OBD_PACKAGE (false,false);
	
	
	private boolean supportConfig;
	private boolean supportUpdate;

	private ModuleEnum (boolean supportConfig, boolean supportUpdate) {
		this.supportConfig = supportConfig;
		this.supportUpdate = supportUpdate;
	}

	public boolean isSupportConfig() {
		return supportConfig;
	}

	public boolean isSupportUpdate() {
		return supportUpdate;
	}
}
