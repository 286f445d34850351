package com.callebex.tools;

/**
 * Handles some byte array operations
 *
 */
public class ByteArrayUtils {

    /**
     * Returns the first position of an occurrence inside a byte array
     * @param data Main byte array that is being searched
     * @param pattern Byte array that should be searched in data
     * @return int representing the begin of data pattern
     *         -1 if nothing found
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        // Last start index is data.length - pattern.length; e.g. data of 5 and pattern of 2 try i
        // = 0 to 3. An empty pattern matches at 0.
        for (int i = 0; i < data.length - pattern.length + 1; i++) {
            boolean found = true;
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found)
                return i;
        }
        return -1;
    }
}
