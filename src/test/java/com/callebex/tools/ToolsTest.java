/*
 * Unit tests that fix the outputs of the hashing, hex and integer conversion, checksum and
 * byte-search helpers on small inputs, including empty and null ones.
 */
package com.callebex.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void hashesAreLowerCaseHex() {
        // The expected digests are lower-case hex with no separators: 32 digits for the 16-byte
        // MD5, and 128 digits, split over two literals, for the 64-byte SHA-512.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashingTool.toMd5("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", HashingTool.toSha512("abc"));
    }

    @Test
    public void typeConverterRoundTripsHexAndIntegers() {
        // Each byte becomes two lower-case digits, so 0 gives 00, 10 gives 0a and 0xFF gives ff,
        // and null gives the empty string.
        assertEquals("000aff", TypeConverter.byteArrayToHexString(new byte[]{0, 10, (byte) 0xFF}));
        assertEquals("", TypeConverter.byteArrayToHexString(null));
        // The odd-length text abc is read as 0abc, giving 0a bc, and the empty text gives one zero
        // byte.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xbc}, TypeConverter.hexStringToByteArray("abc"));
        assertArrayEquals(new byte[]{0}, TypeConverter.hexStringToByteArray(""));
        // Bytes are read big-endian: 0x01090701 = 16777216 + 589824 + 1792 + 1 = 17368833, and the
        // two bytes 1, 2 give 0x0102 = 258.
        assertEquals(17368833, TypeConverter.byteArrayToInt(new byte[]{1, 9, 7, 1}));
        assertEquals(0x0102, TypeConverter.byteArrayToInt(new byte[]{1, 2}));
        // 258 is written big-endian in four bytes by default, or in the byte count passed first,
        // here two.
        assertArrayEquals(new byte[]{0, 0, 1, 2}, TypeConverter.intToByteArray(258));
        assertArrayEquals(new byte[]{1, 2}, TypeConverter.intToByteArray(2, 258));
    }

    @Test(expected = IllegalArgumentException.class)
    public void typeConverterRejectsAByteSizeOverFour() {
        TypeConverter.intToByteArray(5, 1);
    }

    @Test
    public void checksumAndSearch() {
        // The expected 2 equals 1 XOR 3, and an empty array gives 0.
        assertEquals(0x02, ChecksumUtil.calculateLRC(new byte[]{0x01, 0x03}));
        assertEquals(0, ChecksumUtil.calculateLRC(new byte[0]));
        // The result is the start of the first full match, 3 for the pattern 4, 5, while 3, 4 runs
        // past the end and gives -1.
        assertEquals(3, ByteArrayUtils.indexOf(new byte[]{1, 2, 3, 4, 5}, new byte[]{4, 5}));
        assertEquals(-1, ByteArrayUtils.indexOf(new byte[]{1, 2, 3}, new byte[]{3, 4}));
    }
}
