/*
 * Static helpers over the first length bytes of an array; both walk those bytes in order and throw
 * if length exceeds the array.
 */
package com.dalvevio.smartconfig4.udp;

/**
 * Check value and scrambling of the configuration data (OgeByteUtils.getdata).
 */
public final class CRC {
    private CRC() {
    }

    /**
     * CRC-16, most significant bit first, start value 0, with the given polynomial (0x1021).
     */
    public static int CalCrc16(byte[] data, int length, short polynomial) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Only bit 15 decides the XOR, so bits shifted past 16 never feed back and the
                // final mask drops them; for example the single byte 0x01 with 0x1021 gives
                // 0x1021.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ (polynomial & 0xFFFF) : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * XORs the first length bytes with the key; applying it twice gives the data back.
     */
    public static byte[] dalvevio_encrypt(byte[] data, int length, byte key) {
        byte[] out = data.clone();
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (out[i] ^ key);
        }
        return out;
    }
}
