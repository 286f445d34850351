/*
 * Decodes a hex string of vehicle status bytes into typed fields after an XOR checksum check. The
 * constructor and setRawSynthesis both run createFromRawString, which assigns the decoded fields
 * only when the checksum matches and stores the result in synthesisValid. The package's enum
 * lookups turn bit fields into distance, energy, fuel and odometer kinds. The other setters
 * overwrite single fields without touching rawSynthesis, so the string and the fields can then
 * disagree.
 */
package com.callebex.csm.synthesis;

import org.joda.time.DateTime;

public class Synthesis {

	/**
	 * Replaces any field whose raw value is the all-ones sentinel: 0x7F for seven-bit energy
	 * levels, 0xFFFFFF for three-byte mileages, and -1 for the timestamp.
	 */
	private static final int UNAVAILABLE_VALUE = -1;
	private static final int MAX_FUEL_VALUE = 0x007F;
	private static final int MAX_MILEAGE_VALUE = 0x00FFFFFF;


	private int synthesisVersion;
	private long timestamp;
	private DateTime date;
	private DistanceType distanceType;
	private int mileageStart;
	private float mileageCurrent;
	private float energyCurrent;
	private int energyStart;
	private float batteryVoltage;
	private String rawSynthesis;
	private int activeDtcErrorCode;
	private EnergyType energyType;
	private boolean connectedToLoader;
	private OdometerUnit odometerUnit;
	private FuelUnit fuelUnit;
	private boolean engineRunning;
	private boolean doorsLocked;
	private boolean malfunctionIndicatorLamp;
	private boolean synthesisValid;

	public Synthesis(String rawSynthesis) {
		this.rawSynthesis = rawSynthesis;
		synthesisValid = createFromRawString(rawSynthesis);
	}

	/**
	 * Reads two hex characters per byte: checksum 0-2, current mileage 2-8, energy type and level
	 * 8-10, start mileage 10-16, distance type and start energy 16-18, timestamp 18-26, flags
	 * 26-28, fuel fraction 28-30, battery 30-32, DTC 32-34, version 34-36, mileage fraction 36-38,
	 * odometer unit 38-40. The string needs at least 40 characters and an even length, or
	 * substring or parsing throws.
	 */
	private boolean createFromRawString(String rawSynthesis) {
		int mileageCurrentSynthesis,energyCurrentSynthesis,mileageFraction,fuelFraction;
		// the first byte is an XOR checksum over all following bytes
		Integer checksum =0;
		// Starts at 2 to skip the checksum byte itself. For the bytes 0x12, 0x34 and 0x56, the XOR
		// is 0x70.
		for (int i = 2; i< rawSynthesis.length(); i+=2) {
			checksum =  checksum ^ Integer.valueOf(rawSynthesis.substring(i, i+2),16);
		}

		// On a mismatch no field is assigned, so values from an earlier parse, or the defaults,
		// remain.
		if ((Integer.valueOf(checksum & 0xFF).equals(Integer.valueOf(rawSynthesis.substring(0, 2),16)))) {
			String rawMileageCurrentSynthesis = rawSynthesis.substring(2,8);
			mileageCurrentSynthesis = Integer.valueOf(rawMileageCurrentSynthesis, 16);
			// The top bit selects the energy type and the low seven bits give the level; 0x85
			// means ELECTRIC with level 5.
			energyType = EnergyType.valueOf(Integer.valueOf(rawSynthesis.substring(8,10), 16)>>7 & 0x00FF);
			energyCurrentSynthesis = Integer.valueOf(rawSynthesis.substring(8,10), 16) & 0x7F ;
			mileageStart = Integer.valueOf(rawSynthesis.substring(10, 16),16);
			distanceType = DistanceType.valueOf(Integer.valueOf(rawSynthesis.substring(16,18), 16)>>7 & 0x00FF);
			energyStart =  (Integer.valueOf(rawSynthesis.substring(16,18), 16) & 0x7F );
			// Eight hex digits are parsed as a long and then cast to int, so FFFFFFFF becomes -1
			// and matches UNAVAILABLE_VALUE below.
			this.timestamp = (int) Long.parseLong(rawSynthesis.substring(18, 26), 16);
			// Bits 7-5 hold the fuel unit, bit 4 doors locked, bit 3 engine running, bit 2
			// connected to loader, and bit 0 the malfunction lamp; 0x38 gives LITER, locked and
			// running.
			fuelUnit = FuelUnit.valueOf((Integer.valueOf(rawSynthesis.substring(26,28), 16) & 0xE0)>>5);
			doorsLocked = ((Integer.valueOf(rawSynthesis.substring(26,28), 16).byteValue() & 0x10)>>4) == 1;
			engineRunning = ((Integer.valueOf(rawSynthesis.substring(26,28), 16).byteValue() & 0x08)>>3) == 1;
			connectedToLoader = (Integer.valueOf(rawSynthesis.substring(26,28), 16).byteValue() & 0x04) !=0;
			malfunctionIndicatorLamp = (Integer.valueOf(rawSynthesis.substring(26,28), 16) & 0x1)!=0;
			fuelFraction = Integer.valueOf(rawSynthesis.substring(28,30), 16) & 0x7F;
			// The byte counts tenths of a volt, so 0x7E (126) gives 12.6.
			batteryVoltage = (float) (Integer.valueOf(rawSynthesis.substring(30,32), 16) / 10.0);
			activeDtcErrorCode = Integer.valueOf(rawSynthesis.substring(32,34), 16);
			synthesisVersion = Integer.valueOf(rawSynthesis.substring(34,36), 16);
			mileageFraction = Integer.valueOf(rawSynthesis.substring(36,38), 16) & 0x7F;
			// Bits 5-4 of the last byte hold the odometer unit; 0x10 gives MILES.
			odometerUnit = OdometerUnit.valueOf((Integer.valueOf(rawSynthesis.substring(38,40), 16)>>4) & 0x3);
			
			// A fraction of 127 is the sentinel and is shown as no fraction.
			if (fuelFraction==127) {
				fuelFraction = 0;
			}
			if (mileageFraction == 127) {
				mileageFraction = 0;
			}
			// Joins the digits as text, so mileage 100 with fraction 5 gives "100.5" and fraction
			// 50 gives "100.50"; both yield 100.5.
			mileageCurrent = Float.valueOf(mileageCurrentSynthesis+"."+mileageFraction).floatValue();
			energyCurrent = Float.valueOf(energyCurrentSynthesis+"."+fuelFraction).floatValue();
			
			// A missing timestamp falls back to the current time; otherwise the seconds are
			// multiplied by 1000 to give milliseconds.
			if (this.timestamp==UNAVAILABLE_VALUE) {
				date = DateTime.now();
			} else {
				date = new DateTime(1000*this.timestamp);
			}
			// These checks use the undecoded values, so the sentinel becomes -1 even after the
			// fraction was appended.
			if (mileageCurrentSynthesis==MAX_MILEAGE_VALUE) {
				mileageCurrent = UNAVAILABLE_VALUE;
			}
			if (mileageStart==MAX_MILEAGE_VALUE) {
				mileageStart = UNAVAILABLE_VALUE;
			}
			if (energyCurrentSynthesis==MAX_FUEL_VALUE) {
				energyCurrent = UNAVAILABLE_VALUE;
			}
			if (energyStart==MAX_FUEL_VALUE) {
				energyStart = UNAVAILABLE_VALUE;
			}
			
			return true;
		}
		else {
			return false;
		}

	}

	/**
	 * Whether the last raw string parsed had a matching checksum.
	 */
	public boolean isSynthesisValid() {
		return synthesisValid;
	}

	public String getRawSynthesis() {
		return rawSynthesis;
	}

	/**
	 * Setting a new string re-parses it and updates validity. A failed checksum leaves the older
	 * decoded fields next to the new string.
	 */
	public void setRawSynthesis(String rawSynthesis) {
		this.rawSynthesis = rawSynthesis;
		synthesisValid = createFromRawString(this.rawSynthesis);
	}

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime date) {
		this.date = date;
	}

	public int getMileageStart() {
		return mileageStart;
	}

	public void setMileageStart(int mileageStart) {
		this.mileageStart = mileageStart;
	}


	public float getMileageCurrent() {
		return mileageCurrent;
	}

	public void setMileageCurrent(float mileageCurrent) {
		this.mileageCurrent = mileageCurrent;
	}

	public DistanceType getDistanceType() {
		return distanceType;
	}

	public void setDistanceType(DistanceType distanceType) {
		this.distanceType = distanceType;
	}

	public EnergyType getEnergyType() {
		return energyType;
	}

	public void setEnergyType(EnergyType energyType) {
		this.energyType = energyType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public float getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public int getActiveDtcErrorCode() {
		return activeDtcErrorCode;
	}

	public void setActiveDtcErrorCode(int activeDtcErrorCode) {
		this.activeDtcErrorCode = activeDtcErrorCode;
	}

	public int getSynthesisVersion() {
		return synthesisVersion;
	}

	public void setSynthesisVersion(int synthesisVersion) {
		this.synthesisVersion = synthesisVersion;
	}

	public boolean isConnectedToLoader() {
		return connectedToLoader;
	}

	public void setConnectedToLoader(boolean connectedToLoader) {
		this.connectedToLoader = connectedToLoader;
	}

	public int getEnergyStart() {
		return energyStart;
	}

	public void setEnergyStart(int energyStart) {
		this.energyStart = energyStart;
	}

	public float getEnergyCurrent() {
		return energyCurrent;
	}

	public void setEnergyCurrent(float energyCurrent) {
		this.energyCurrent = energyCurrent;
	}

	public boolean isEngineRunning() {
		return engineRunning;
	}

	public void setEngineRunning(boolean engineRunning) {
		this.engineRunning = engineRunning;
	}

	public boolean isDoorsLocked() {
		return doorsLocked;
	}

	public void setDoorsLocked(boolean doorsLocked) {
		this.doorsLocked = doorsLocked;
	}

	public boolean isMalfunctionIndicatorLamp() {
		return malfunctionIndicatorLamp;
	}

	public void setMalfunctionIndicatorLamp(boolean malfunctionIndicatorLamp) {
		this.malfunctionIndicatorLamp = malfunctionIndicatorLamp;
	}

	public FuelUnit getFuelUnit() {
		return fuelUnit;
	}

	public void setFuelUnit(FuelUnit fuelUnit) {
		this.fuelUnit = fuelUnit;
	}

	public OdometerUnit getOdometerUnit() {
		return odometerUnit;
	}

	public void setOdometerUnit(OdometerUnit odometerUnit) {
		this.odometerUnit = odometerUnit;
	}
	
	
}
