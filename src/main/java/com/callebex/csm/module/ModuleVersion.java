/*
 * Holds one module's application and boot version numbers. The QA flag is derived from the minor
 * number once, at construction. The boot numbers are the only fields that can change after
 * construction.
 */
package com.callebex.csm.module;

public class ModuleVersion {

	private int major = 0;
	private int minor = 0;
	private boolean isQa = false;
	private int bootMajor=0;
	private int bootMinor=0;

	private ModuleEnum moduleName;

	public ModuleVersion (ModuleEnum moduleName, int major, int minor) {
		this.minor = minor;
		this.major = major;
		// A minor number of 200 or more marks a QA build; for example v1.205 is QA and v1.199 is
		// not.
		this.isQa = minor>=200;
		this.moduleName = moduleName;
	}

	/**
	 * Delegates so the QA flag is still derived. The shorter constructor leaves both boot numbers
	 * at 0.
	 */
	public ModuleVersion (ModuleEnum moduleName, int major, int minor,int bootMajor, int bootMinor) {
		this(moduleName, major, minor);
		this.bootMajor = bootMajor;
		this.bootMinor = bootMinor;
	}
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public boolean isQa() {
		return isQa;
	}

	public ModuleEnum getModuleName() {
		return moduleName;
	}

	public int getBootMajor() {
		return bootMajor;
	}

	public void setBootMajor(int bootMajor) {
		this.bootMajor = bootMajor;
	}

	public int getBootMinor() {
		return bootMinor;
	}

	public void setBootMinor(int bootMinor) {
		this.bootMinor = bootMinor;
	}

	/**
	 * Shows only the module and application version; the boot numbers and QA flag are left out.
	 */
	public String toString () {
		return "[ModuleVersion: "+moduleName+", v"+major+"."+minor+" ]";
	}
}
