/*
 * Names four modes a module can be in, including an incompatible boot loader.
 */
package com.callebex.csm.module;

public enum ModuleMode {
	APPLICATION,
	BOOT_LOADER,
	UNKNOWN,
	BOOT_NOT_COMPATIBLE;
}
