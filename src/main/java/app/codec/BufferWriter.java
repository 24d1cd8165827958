/*
 * Appends binary fields to a ByteBuffer at its current position: integers of 8 to 48 bits with the
 * high part first, signed fixed-point numbers, a packed three-letter language code and
 * zero-terminated UTF-8 strings.
 */
package app.codec;

import com.coremedia.iso.Utf8;

import java.nio.ByteBuffer;

public final class BufferWriter {
  public static void writeInt24(ByteBuffer buffer, int value) {
    // Keeps the low 24 bits: 0x123456 goes out as short 0x1234, then byte 0x56.
    value &= 0x00FFFFFF;
    BufferWriter.writeShort(buffer, value >> 8);
    BufferWriter.writeByte(buffer, 0x000000FF & value);
  }
  public static void writeInt48(ByteBuffer buffer, long value) {
    value &= 0x0000FFFFFFFFFFFFl;
    BufferWriter.writeShort(buffer, (int) (value >> 32));
    // The low 32 bits follow the buffer's own byte order through putInt.
    buffer.putInt((int) (value & 0x00000000FFFFFFFFl));
  }
  public static void writeByte(ByteBuffer buffer, int value) {
    buffer.put((byte) value);
  }
  public static void writeShort(ByteBuffer buffer, int value) {
    value &= 0x0000FFFF;
    buffer.put((byte) (0x000000FF & (value >> 8)));
    buffer.put((byte) (0x000000FF & value));
  }
  // Packs a three-letter lowercase language code into 5 bits per letter
  public static void writeLanguageCode(ByteBuffer buffer, String s) {
    if (s.getBytes().length != 3)
      throw new IllegalArgumentException("\"" + s + "\" language string isn't exactly 3 characters long!");

    int code = 0;
    // Each letter minus 0x60 fills 5 bits, first letter highest: "eng" gives 5<<10 + 14<<5 + 7 =
    // 0x15C7.
    for (int i = 0; i < 3; i++)
      code += (s.getBytes()[i] - 0x60) << (2 - i) * 5;
    writeShort(buffer, code);
  }
  public static void writeFixed2_30(ByteBuffer buffer, double value) {
    // Scales by 2^30 and truncates toward zero; 0.5 becomes 0x20000000.
    int fixed = (int) (value * 1073741824);
    buffer.put((byte) ((fixed & 0xFF000000) >> 24));
    buffer.put((byte) ((fixed & 0x00FF0000) >> 16));
    buffer.put((byte) ((fixed & 0x0000FF00) >> 8));
    buffer.put((byte) (fixed & 0x000000FF));
  }
  public static void writeFixed16_16(ByteBuffer buffer, double value) {
    // 1.5 scales to 0x00018000, written as bytes 00 01 80 00.
    int fixed = (int) (value * 65536);
    buffer.put((byte) ((fixed & 0xFF000000) >> 24));
    buffer.put((byte) ((fixed & 0x00FF0000) >> 16));
    buffer.put((byte) ((fixed & 0x0000FF00) >> 8));
    buffer.put((byte) (fixed & 0x000000FF));
  }
  public static void writeFixed8_8(ByteBuffer buffer, double value) {
    // Values of 128 or more wrap when narrowed to short.
    short fixed = (short) (value * 256);
    buffer.put((byte) ((fixed & 0xFF00) >> 8));
    buffer.put((byte) (fixed & 0x00FF));
  }
  public static void writeCString(ByteBuffer buffer, String s) {
    // A zero byte always follows the UTF-8 bytes of s.
    buffer.put(Utf8.convert(s));
    buffer.put((byte) 0);
  }
  public static void writeString(ByteBuffer buffer, String s) {
    buffer.put(Utf8.convert(s));
    buffer.put((byte) 0);
  }
}
