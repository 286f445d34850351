package com.callebex.tools;

/**
 * Handles conversions between byte arrays, hex strings and integers
 *
 */
public class TypeConverter {

	/**
	 * Converts a byte array to a String, containing the Hexadecimal representation of the array
	 * @param byteArray Byte array to translate
	 * @return String that is equivalent to the byte array in Hex representation
	 */
	public static String byteArrayToHexString(byte[] byteArray) {
		
		// Two hex digits per byte plus two spare; a null array still builds a StringBuilder but
		// yields the empty string.
		int length = 16;
		if (byteArray != null) {
			length = byteArray.length * 2 + 2;
		}
		
		StringBuilder stringBuilder = new StringBuilder(length);
		if (byteArray == null) {
			return stringBuilder.toString();
		}
		
		for (int i = 0; i < byteArray.length; i++) {
			// Adding 256 forces three hex digits so substring(1) keeps a zero-padded pair; e.g.
			// 0x0A gives 266 = "10a", kept as "0a".
			stringBuilder.append(Integer.toString((byteArray[i] & 0xFF) + 256, 16).substring(1));
		}
		
		return stringBuilder.toString();
	}
	
	/**
	 * Converts a String, Hex representation of a byte array, to this byte array.
	 * @param hexString Hex String translation of the byte array
	 * @return byte array
	 */
	public static byte[] hexStringToByteArray(String hexString) {
		// Null or empty input gives a single zero byte, not an empty array.
		if (hexString == null || hexString.length() == 0) {
			return new byte[] { 0 };
		}
		
		// An odd length is left-padded; e.g. "abc" becomes "0abc", giving {0x0a, 0xbc}.
		if (hexString.length() % 2 != 0)
			hexString = "0" + hexString;

        byte[] data = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            // Non-hex characters are not rejected: Character.digit returns -1 for them.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                                 + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
	}
	
	/**
	 * Translates a byte array into an integer, considering bytes as big-endian digits
	 * Ex : {1, 9, 7, 1} = {0x01, 0x09, 0x07, 0x01} = 0x01090701 = 17368833
	 * @param bytes Byte array to tranlate
	 * @return Integer equivalent to the byte array
	 */
	public static int byteArrayToInt(byte[] bytes) {
		
		// Big-endian; a 4-byte array with the top bit set gives a negative int, e.g. {0xFF, 0, 0,
		// 0} gives -16777216. Longer arrays fall to the last branch and return bytes[0] only; an
		// empty array throws ArrayIndexOutOfBoundsException.
		if (bytes.length == 4) {
			return (bytes[0] & 0xff) << 24 |
			       (bytes[1] & 0xff) << 16 |
			       (bytes[2] & 0xff) << 8 |
			       (bytes[3] & 0xff);
		} else if (bytes.length == 3) {
			return (bytes[0] & 0xff) << 16 |
			       (bytes[1] & 0xff) << 8 |
			       (bytes[2] & 0xff);
		} else if (bytes.length == 2) {
			return (bytes[0] & 0xff) << 8 |
			       (bytes[1] & 0xff);
		} else {
			return (bytes[0] & 0xff);
		}
	}
	
	/**
	 * Converts an integer into a 4-byte array
	 * @param integer int to convert
	 * @return byte array of the int
	 */
	public static byte[] intToByteArray(int integer) {
		// Most significant byte first; e.g. 258 gives {0, 0, 1, 2}.
		byte[] array = new byte[4];
		array[0] = (byte) ((integer >> 24) & 0xFF);
		array[1] = (byte) ((integer >> 16) & 0xFF);
		array[2] = (byte) ((integer >> 8) & 0xFF);
		array[3] = (byte) ((integer) & 0xFF);
		
		return array;
	}
	
	/**
	 * Converts an integer into a byte array (average-sized)
	 * @param byteSize Number of bytes to return (from 1 to 4)
	 * @param integer int to convert
	 * @return byte array of the int
	 * @throws IllegalArgumentException if byteSize is < 1 or > 4
	 */
	public static byte[] intToByteArray(int byteSize, int integer) {
		// Bytes above byteSize are dropped; e.g. byteSize 1 with 258 gives {0x02}.
		if (byteSize == 1) {
			return new byte[] { (byte) (integer & 0xFF) };
		} else if (byteSize == 2) {
			return new byte[] { (byte) ((integer >> 8) & 0xFF), (byte) (integer & 0xFF) };
		} else if (byteSize == 3) {
			return new byte[] { (byte) ((integer >> 16) & 0xFF), (byte) ((integer >> 8) & 0xFF), (byte) (integer & 0xFF) };
		} else if (byteSize == 4) {
			return new byte[] { (byte) ((integer >> 24) & 0xFF), (byte) ((integer >> 16) & 0xFF), (byte) ((integer >> 8) & 0xFF), (byte) (integer & 0xFF) };
		} else {
			throw new IllegalArgumentException(byteSize+" is not a valid size (1-2-3-4)");
		}
	}
	
}
