package com.callebex.tools;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Handles hashing operations
 */
public class HashingTool {

	/**
	 * Creates a MD5 hash from an input String
	 * @param arg String entry
	 * @return MD5 hash of the String
	 */
	public static String toMd5(String arg) {

		// Stays empty if MD5 is unavailable.
		String hash = "";

		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.reset();
			// getBytes() uses the platform default charset, whereas toSha512 hashes UTF-8 bytes.
			digester.update(arg.getBytes());
			byte[] resultByte = digester.digest();

			// BigInteger drops leading zeros, hence the padding below to 32 hex digits for the
			// 16-byte digest.
			StringBuilder hexString = new StringBuilder(new BigInteger(1, resultByte).toString(16)); // Convert byte array into hex representation

			while (hexString.length() < 32) { // Pad with leading zeros
				hexString.insert(0, "0");
			}
			hash = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}


	/**
	 * Hex SHA-512 of the UTF-8 bytes, 128 characters; returns the empty string if hashing fails.
	 */
	public static String toSha512(String arg){

		String hash = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.reset();
			md.update(arg.getBytes("UTF-8"));
			byte[] digest = md.digest();
			hash = TypeConverter.byteArrayToHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return hash;
	}
}
