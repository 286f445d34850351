package com.callebex.tools;

/**
 * Provides checksum calculation methods
 */
public class ChecksumUtil {

    /**
     * Algorithm for computing LRC checksum byte
     * @param bytes Byte array containing the data
     * @return Checksum byte
     */
    public static byte calculateLRC(byte[] bytes) {
        // XOR of all bytes; e.g. {0x01, 0x03} gives 0x02, and an empty array gives 0.
        byte lrc = 0;

        for (byte b : bytes) {
            lrc = (byte) (lrc ^ b);
        }

        return lrc;
    }
}
