package app.codec;

/**
 * Contains methods for converting binary data to hexadecimal format
 */
public class HexUtil {
  public static final char[] HEX_DIGITS =
          {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  /**
   * Converts binary data to hexadecimal
   *
   * @param b the binary data to convert
   * @return the hexadecimal string
   */
  public static String toHexString(byte[] b) {
    // A group size of 0 turns the dashes off.
    return toGroupedHexString(b, 0);
  }

  /**
   * Converts binary data to hexadecimal, grouping bytes together separated by dashes
   *
   * @param b         the binary data to convert
   * @param groupSize the number of consecutive bytes to group together
   * @return the hexadecimal dash-separated groups
   */
  public static String toGroupedHexString(byte[] b, int groupSize) {
    // one dash between each pair of neighbouring groups
    char hex[] = new char[b.length * 2 + (groupSize > 0 && b.length > 0 ? (b.length - 1) / groupSize : 0)];

    // j runs ahead of i because dashes take output slots. A dash goes before each group start
    // except the first byte, so 3 bytes with groupSize 2 give "01A0-FF", 7 chars.
    for (int i = 0, j = 0; i < b.length; i++) {
      if (groupSize > 0 && i % groupSize == 0 && j > 0)
        hex[j++] = '-';

      // Mask before shifting: a negative byte sign-extends, and the unmasked shift would index
      // past 15.
      hex[j++] = HEX_DIGITS[(b[i] & 0xF0) >>> 4];
      hex[j++] = HEX_DIGITS[b[i] & 0x0F];
    }

    return new String(hex);
  }
}
