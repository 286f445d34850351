package com.callebex.sdk.ble.uuid;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Class containing all needed UUID used to perform SDK BLE actions.
 */
public abstract class GattUuids {
  private static long cipherKey;
  private static char[] encodedChars;
  private static int branchCounter;

  public static final UUID UUID_ONE;

  public static final UUID UUID_TWO;

  public static final UUID UUID_THREE;

  public static final UUID UUID_FOUR;

  public static final UUID UUID_FIVE;

  public static final UUID UUID_SIX;

  public static final UUID UUID_SEVEN;

  public static final UUID UUID_EIGHT;

  public static final UUID UUID_NINE;

  public static final UUID UUID_TEN;

  private static int branchSeed;

  static {
    branchSeed = 1;
    loadEncodedChars();
    UUID_ONE = UUID.fromString(decode(0, '\u0914', 36).intern());
    UUID.fromString(decode(36, '\0', 36).intern());
    UUID_TWO = UUID.fromString(decode(72, '\u0fd5', 36).intern());
    UUID_THREE = UUID.fromString(decode(108, '\u0265', 36).intern());
    UUID_FOUR = UUID.fromString(decode(144, '\ud45b', 36).intern());
    UUID_FIVE = UUID.fromString(decode(180, '\u4b24', 36).intern());
    UUID_SIX = UUID.fromString(decode(216, '\uae8c', 36).intern());
    UUID_SEVEN = UUID.fromString(decode(252, '\0', 36).intern());
    UUID.fromString(decode(288, '\ue304', 36).intern());
    UUID_EIGHT = UUID.fromString(decode(324, '\u78a8', 36).intern());
    UUID_NINE = UUID.fromString(decode(360, '\u73d1', 36).intern());
    UUID.fromString(decode(396, '\0', 36).intern());
    UUID.fromString(decode(432, '\0', 36).intern());
    UUID.fromString(decode(468, '\uf718', 36).intern());
    UUID_TEN = UUID.fromString(decode(504, '\0', 36).intern());
    final int next = branchCounter + 73;
    branchSeed = next % 128;
    final int parity = next % 2;
  }

  // Decodes one string from the encoded character table.
  private static String decode(final int offset, final char key, final int length) {
    final char[] chars = new char[length];
    final int seed = branchSeed + 25;
    branchCounter = seed % 128;
    if (seed % 2 != 0) {
    }
    int index = 0;
    while (index < length) {
      chars[index] = (char) (encodedChars[offset + index] ^ index * cipherKey ^ key);
      index++;
      final int step = branchSeed + 117;
      branchCounter = step % 128;
      if (step % 2 != 0) {
      }
    }
    return new String(chars);
  }

  static void loadEncodedChars() {
    try {
      final char[] chars = new char[540];
      ByteBuffer.wrap(""
          .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 540);
      encodedChars = chars;
      cipherKey = -7826076243191792360L;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
