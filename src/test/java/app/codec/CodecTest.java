/*
 * Checks the bytes BufferWriter produces for MP4 box fields and the hex HexUtil prints; every
 * write advances one shared buffer, so the expected hex is all the fields joined in write order.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class CodecTest {

    static String written(ByteBuffer buffer) {
        // Only bytes up to the position count, so unused capacity never shows in the hex.
        return HexUtil.toHexString(Arrays.copyOf(buffer.array(), buffer.position()));
    }

    @Test
    public void bufferWriterWritesMp4BoxFields() {
        ByteBuffer buffer = ByteBuffer.allocate(64);
        // Only the low 24 bits are written: 0xAB123456 gives 123456.
        BufferWriter.writeInt24(buffer, 0xAB123456);
        BufferWriter.writeInt48(buffer, 0x7F00123456789ABCL);
        // Each letter minus 0x60 fills five bits: e=5, n=14, g=7 gives 5*1024+14*32+7 = 0x15C7.
        BufferWriter.writeLanguageCode(buffer, "eng");
        BufferWriter.writeFixed2_30(buffer, 1.0);
        BufferWriter.writeFixed16_16(buffer, 1.5);
        BufferWriter.writeFixed8_8(buffer, 1.5);
        BufferWriter.writeCString(buffer, "é");
        BufferWriter.writeString(buffer, "ab");
        assertEquals("123456" + "123456789ABC" + "15C7" + "40000000" + "00018000" + "0180" + "C3A900" + "616200",
                written(buffer));
    }

    @Test
    public void languageCodesMustBeThreeBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        assertThrows(IllegalArgumentException.class, () -> BufferWriter.writeLanguageCode(buffer, "en"));
        assertThrows(IllegalArgumentException.class, () -> BufferWriter.writeLanguageCode(buffer, "ené"));
    }

    @Test
    public void hexUtilWritesPlainOrGroupedHex() {
        byte[] bytes = {0x01, (byte) 0xA0, (byte) 0xFF};
        assertEquals("01A0FF", HexUtil.toHexString(bytes));
        assertEquals("01A0-FF", HexUtil.toGroupedHexString(bytes, 2));
        assertEquals("", HexUtil.toGroupedHexString(new byte[0], 2));
    }
}
