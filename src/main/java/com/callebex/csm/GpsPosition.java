/*
 * Decodes a 12-byte position record. Bytes 0-3 are the longitude and 4-7 the latitude, each as
 * float bits, and bytes 8-11 are a capture time in seconds. Null, empty or all-zero input yields
 * 0,0 stamped with the current time.
 */
package com.callebex.csm;

import com.callebex.tools.TypeConverter;

import java.util.Arrays;

import org.joda.time.DateTime;

public class GpsPosition {
	
	public Float latitude;
    public Float longitude;
    public DateTime captureDate;
    
	public GpsPosition(byte[] data){
		if(data == null || data.length < 1 || Arrays.equals(data, new byte[]{0,0,0,0,0,0,0,0,0,0,0,0})){
			this.longitude = 0F;
			this.latitude = 0F;
			this.captureDate = DateTime.now();
		}
		else {
	        this.latitude = Float.intBitsToFloat(TypeConverter.byteArrayToInt(Arrays.copyOfRange(data, 4, 8)));
	        this.longitude = Float.intBitsToFloat(TypeConverter.byteArrayToInt(Arrays.copyOfRange(data, 0, 4)));
	        // The long literal makes the seconds-to-milliseconds product a long, so it cannot
	        // overflow int.
	        this.captureDate = new DateTime(TypeConverter.byteArrayToInt(Arrays.copyOfRange(data, 8, 12)) * 1000L);
		}
	}
}
