/*
 * Holds the BLE UUID constants used by the SDK, built once when the class loads. The static
 * initializer first loads a 540-char table and a 64-bit multiplier with loadEncodedChars. Then it
 * decodes 36-char slices of that table with decode and parses each slice with UUID.fromString.
 * Each slice is 36 chars, the length of a UUID in its text form with hyphens. If any decoded slice
 * is not in valid UUID form, fromString throws and the class fails to initialize, which leaves
 * every constant unusable.
 */
package com.callebex.sdk.ble.uuid;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Class containing all needed UUID used to perform SDK BLE actions.
 */
public abstract class GattUuids {
  /**
   * Multiplier applied to the char position inside decode; it is set by loadEncodedChars.
   */
  private static long cipherKey;
  /**
   * Decoded table, 540 chars, which is fifteen 36-char slices laid end to end; decode reads it by
   * offset.
   */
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
    // Must run before any decode call, because decode reads encodedChars and cipherKey and would
    // fail on a null table.
    loadEncodedChars();
    // Each call passes a start offset, a per-string key char and a length of 36; the offsets go up
    // in steps of 36, so slices never overlap.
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
    // Builds a string of length chars taken from encodedChars starting at offset; offset plus
    // length must stay within the 540-char table.
    final char[] chars = new char[length];
    final int seed = branchSeed + 25;
    branchCounter = seed % 128;
    if (seed % 2 != 0) {
    }
    int index = 0;
    while (index < length) {
      // Each output char is the table char XORed with index times cipherKey and with key. The
      // expression is evaluated as a long, and the cast keeps only its low 16 bits. At index 0 the
      // product is zero, so the first char is just the table char XORed with key.
      chars[index] = (char) (encodedChars[offset + index] ^ index * cipherKey ^ key);
      index++;
      final int step = branchSeed + 117;
      branchCounter = step % 128;
      if (step % 2 != 0) {
      }
    }
    return new String(chars);
  }

  /**
   * Fills encodedChars and cipherKey, which the static initializer needs before decoding.
   */
  static void loadEncodedChars() {
    try {
      final char[] chars = new char[540];
      // The literal is turned into bytes one-to-one through ISO-8859-1, and the ByteBuffer's char
      // view joins each pair of bytes into one char, in big-endian order. get copies 540 chars and
      // throws if fewer are available.
      ByteBuffer.wrap(("\011\042\3648\363E\376e\375C\370\134\347\264\342\205\341\371\354\371\353\320\351\052\324"
          + "W\323\001\336p\335O\330\244\307\264\302\211\301\345\314\304\313\332\3116\264\021\263l"
          + "\276\174\275V\270\371\247\205\242\231\241\360\254\235\252\041\251\076\224\025\223n\0006"
          + "\375\050\372\006\367\176\364\005\361L\356\244\353\314\350\355\345\354\342\311\340j\335"
          + "\023\332\025\327d\324Y\321\270\316\250\313\235\310\360\305\204\302\231\300u\275\005\272y"
          + "\267k\264E\261\272\256\305\253\333\250\345\245\335\2431\240\057\235\010\232\175\017\260"
          + "\362\372\365\327\370\371\373\214\376\232\341w\344M\3478\352\075\355\035\357\351\322\303"
          + "\325\300\330\261\333\210\336m\301\176\304H\307\177\312S\315\030\317\241\262\320\265\242"
          + "\270\273\273\221\276j\241G\244\011\2475\252\017\254\346\257\251\222\206\225\371\002\006"
          + "\377\031\3703\365\033\366f\363\057\354\220\351\370\352\210\347\330\340\367\342\010\337"
          + "\043\330p\325\001\326\075\323\322\314\313\311\370\312\225\307\344\300\255\302A\277\140"
          + "\270\100\265\013\266t\263\337\254\360\251\357\252\215\247\272\241\007\242\030\2374\230"
          + "\030\324\076\051p\056\015\043\052\040\010\045\027\072\257\077\307\074\2661\2666\3164g"
          + "\011\035\016N\003\077\000R\005\342\032\360\037\306\034\252\021\212\026\232\024ri\136n"
          + "\043c6\140\034e\347z\230\177\333\174\274q\202wht\040I\133N\053K\034\266\005\261\042\274Z"
          + "\277s\272\077\245\202\240\356\243\311\256\304\251\345\253\030\226a\2211\234\100\237z\232"
          + "\225\205\204\200\271\203\215\216\367\211\271\213\000\366\041\361\007\374\037\3770\372"
          + "\236\345\263\340\371\343\305\356\371\350\022\353\012\326\055\321\012\256\277S\367T\213Y"
          + "\362Z\210\137\302\100yE\024FaK7L\036N\340s\234t\231y\350z\320\177o\140\054e\021f\174k"
          + "\134lMn\372\023\211\024\375\031\261\032\311\037g\000\030\005\001\006\075\013V\015\270"
          + "\016\2543\2054\245\000c\375\175\372\004\367z\364S\361N\356\364\353\311\350\355\345\351"
          + "\342\223\340m\335\026\332\025\327d\324\135\321\264\316\250\313\235\310\252\305\201\302"
          + "\300\300t\275\005\272\042\2679\264I\261\276\256\302\253\217\250\345\245\334\2437\240\056"
          + "\235\005\232\174\3434\036\055\031\005\024\057\027\006\022\037\015\245\010\230\013\351"
          + "\006\353\001\307\003\072\076F9\0214\1407\1352\262\055\375\050\231\053\255\046\320\041"
          + "\316\043w\136\001Y\174TmWFR\357M\302H\331K\340F\215\100eC\052\176\001y\175x\233\205\200"
          + "\202\374\217\206\214\370\211\266\226\017\223a\220E\235C\232\075\230\222\245\351\242\275"
          + "\257\314\254\361\251\034\266\001\2635\260\001\275p\2724\270\332\305\255\302\330\317\223"
          + "\314\356\311C\326\074\323\040\320K\335y\333\220\330\207\345\371\342\204s\260\216\250\211"
          + "\326\204\255\207\324\202\220\235w\230N\233\074\2260\221\023\223\356\256\307\251\304\244"
          + "\265\247\332\242f\275z\270L\273\040\266\011\261\020\263\362\316\324\311\247\304\272\307"
          + "\304\302m\335C\330\017\3334\326X\320\346\323\257\356\327\351\251\0008\375\175\372S\367x"
          + "\364V\361\035\356\247\353\312\350\355\345\351\342\311\340j\335\021\332\025\327d\324\136"
          + "\321\270\316\252\313\235\310\251\305\322\302\313\300\040\275\005\272x\267l\264F\261\271"
          + "\256\305\253\334\250\265\245\214\243c\240\050\235U\232\052\0007\375\053\372\000\367\056"
          + "\364\001\361K\356\242\353\313\350\355\345\351\342\222\340\077\335\023\332\025\327d\324Q"
          + "\321\271\316\372\313\235\310\360\305\330\302\310\300\044\275\005\272s\267j\264\022\261"
          + "\355\256\223\253\334\250\263\245\335\2436\240\056\235\010\232\175\367\174\0126\015\037"
          + "\0006\003\033\006R\031\356\034\324\037\365\022\363\025\214\027\042\052\135\055\015\040"
          + "\174\043A\046\2559\263\074\205\077\2612\3135\20578J\035M\076\100tCYF\365Y\332\134\223"
          + "\137\254R\226T\053WdjIm6\0001\375\055\372\000\367\054\364\005\361J\356\362\353\312\350"
          + "\355\345\340\342\221\340\074\335C\332\025\327d\324\135\321\271\316\253\313\235\310\360"
          + "\305\330\302\313\300\050\275\005\272\045\267\074\264\026\261\351\256\303\253\210\250\347"
          + "\245\211\2432\240\041\235\011\232\175")
          .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 540);
      encodedChars = chars;
      cipherKey = -7826076243191792360L;
    } catch (Throwable thrown) {
      // Any failure here, including the checked exception that getBytes can declare, is rethrown
      // unchanged without being wrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * The cast to T is erased at runtime, so a checked Throwable passes through without being
   * declared. The RuntimeException return type lets callers write throw rethrow(...), so the
   * compiler treats that path as ending; the method itself never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
