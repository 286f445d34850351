/*
 * Turns a packed byte array of version numbers into one ModuleVersion per module, built eagerly in
 * the constructor. getModuleVersions and toString both read that stored list.
 */
package com.callebex.csm.module;

import java.util.ArrayList;
import java.util.List;

public class ModuleVersionParser {

	private List<ModuleVersion> moduleVersions;

	public ModuleVersionParser (byte[] rawVersions) {
		this.extractVersions(rawVersions);
	}

	/**
	 * Expects at least 14 bytes in fixed two-byte slots of major then minor: CSM, BLE, MODEM, CSM
	 * boot, MODEM boot, NFC, NFC boot. A shorter array makes System.arraycopy throw
	 * IndexOutOfBoundsException, and a null array makes it throw NullPointerException.
	 */
	private void extractVersions(byte[] rawVersions) {
		byte[] csmVersion = new byte[2];
		byte[] bleVersion = new byte[2];
		byte[] modemVersion = new byte[2];
		byte[] csmBootVersion = new byte[2];
		byte[] modemBootVersion = new byte[2];
		byte[] nfcVersion = new byte[2];
		byte[] nfcBootVersion = new byte[2];

		System.arraycopy(rawVersions, 0, csmVersion, 0, 2);
		System.arraycopy(rawVersions, 2, bleVersion, 0, 2);
		System.arraycopy(rawVersions, 4, modemVersion, 0, 2);
		System.arraycopy(rawVersions, 6, csmBootVersion, 0, 2);
		System.arraycopy(rawVersions, 8, modemBootVersion, 0, 2);
		System.arraycopy(rawVersions, 10, nfcVersion, 0, 2);
		System.arraycopy(rawVersions, 12, nfcBootVersion, 0, 2);
		
		// The list order is CSM, BLE, NFC, COPRO, MODEM, which differs from the byte order;
		// callers indexing the list depend on it.
		moduleVersions = new ArrayList<ModuleVersion>();

		// Masking with 0xFF reads each byte as 0 to 255 rather than signed; byte 0xC8 would be -56
		// but becomes 200, which makes the version QA.
		moduleVersions.add(new ModuleVersion(ModuleEnum.CSM, csmVersion[0] & 0xFF, csmVersion[1] & 0xFF, csmBootVersion[0] & 0xFF, csmBootVersion[1] & 0xFF));
		moduleVersions.add(new ModuleVersion(ModuleEnum.BLE, bleVersion[0] & 0xFF, bleVersion[1] & 0xFF));
		moduleVersions.add(new ModuleVersion(ModuleEnum.NFC, nfcVersion[0] & 0xFF, nfcVersion[1] & 0xFF, nfcBootVersion[0] & 0xFF, nfcBootVersion[1] & 0xFF));
		// COPRO is not read from the input and is always reported as v0.0.
		moduleVersions.add(new ModuleVersion(ModuleEnum.COPRO, 0,0));
		moduleVersions.add(new ModuleVersion(ModuleEnum.MODEM, modemVersion[0] & 0xFF, modemVersion[1] & 0xFF, modemBootVersion[0] & 0xFF, modemBootVersion[1] & 0xFF));
	}


	/**
	 * Returns the stored list itself, so changes a caller makes to it show up here.
	 */
	public List<ModuleVersion> getModuleVersions () {
		return moduleVersions;
	}


	public String toString () {
		String moduleVersionsString="";
		for (ModuleVersion v : moduleVersions) {
			moduleVersionsString+= "[ "+v.getModuleName()+", v"+v.getMajor()+"."+v.getMinor()+" ] ";
		}
		return moduleVersionsString;

	}





}
