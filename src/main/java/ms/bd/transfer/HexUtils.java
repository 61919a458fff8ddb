/*
 * Turns a hex string into bytes, two digits per byte.
 */
package ms.bd.transfer;

public final class HexUtils {
  public static byte[] hexToBytes(String hexString) {
    int len = hexString.length();
    byte[] data = new byte[len / 2];
    // Example: "0aff" gives {0x0a, (byte) 0xff}; an odd length throws at charAt.
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
          + Character.digit(hexString.charAt(i + 1), 16));
    }
    return data;
  }
}
